/*
 * Chainable helper that finds a child of one root view and then changes that child's visibility,
 * text, image, click listener, enabled or checked state. id must come first: it sets the current
 * target, and every later call acts on that target until id is called again. Calls on a missing
 * view, or on a view of the wrong kind, do nothing instead of throwing.
 */
package com.baijiayun.bjyutils.query;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

/**
 * View Helper Tools
 */
@Deprecated
public class Query {

    /**
     * Current target chosen by id; protected so QueryPlus can set it from its cache.
     */
    protected View view;

    private final View contentView;

    /**
     * Package-private, so only with and the QueryPlus subclass create instances.
     */
    Query(View contentView) {
        this.contentView = contentView;
    }

    public static Query with(View contentView) {
        return new Query(contentView);
    }

    public Query id(@IdRes int resId) {
        view = contentView.findViewById(resId);
        return this;
    }

    public Query image(@DrawableRes int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public Query visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public Query gone() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public Query invisible() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public Query clicked(View.OnClickListener clickListener) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
        return this;
    }

    public Query text(CharSequence text){
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public Query text(@StringRes int resId) {
        if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        }
        return this;
    }

    public Query visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public Query enable(boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
        }
        return this;
    }

    /**
     * Returns void, so it ends a chain; setSelected does the same.
     */
    public void check(boolean isChecked) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(isChecked);
        }
    }

    public void setSelected(boolean isSelected) {
        if (view != null) {
            view.setSelected(isSelected);
        }
    }

    public View contentView() {
        return contentView;
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    public <T extends View> T view() {
        return (T) view;
    }
}
