package com.baijiayun.livebase.widgets.emoji;

import com.baijiayun.livebase.models.LPExpressionModel;

import java.util.Collections;
import java.util.List;

/** Feeds an EmojiFragment the expressions it shows and passes a chosen one to its callback. */
public class EmojiPresenter {
    private final EmojiFragment view;
    private final List<LPExpressionModel> expressions;

    public EmojiPresenter(EmojiFragment view, List<LPExpressionModel> expressions) {
        this.view = view;
        // A null list becomes an empty list, so the grid shows nothing instead of throwing.
        this.expressions = expressions == null ? Collections.emptyList() : expressions;
    }

    List<LPExpressionModel> getExpressions() {
        return expressions;
    }

    void onEmojiClicked(int position) {
        // position indexes the same list the grid counted its items from.
        view.onEmojiSelected(expressions.get(position));
    }
}
