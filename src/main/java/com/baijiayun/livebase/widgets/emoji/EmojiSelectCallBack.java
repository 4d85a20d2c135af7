/*
 * Callback that receives the expression model once an emoji is chosen.
 */
package com.baijiayun.livebase.widgets.emoji;

public interface EmojiSelectCallBack {

    public void onEmojiSelected(IExpressionModel expressionModel);

}
