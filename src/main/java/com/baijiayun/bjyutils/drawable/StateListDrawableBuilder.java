/*
 * Assembles a StateListDrawable from up to three optional drawables, for the disabled, selected
 * and default states.
 */
package com.baijiayun.bjyutils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateListDrawableBuilder {
    private Drawable normal, selected, disabled;

    public StateListDrawableBuilder normal(Drawable drawable) {
        normal = drawable;
        return this;
    }

    public StateListDrawableBuilder selected(Drawable drawable) {
        selected = drawable;
        return this;
    }

    public StateListDrawableBuilder disabled(Drawable drawable) {
        disabled = drawable;
        return this;
    }

    public StateListDrawable build() {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first entry that matches, so states are added most specific
        // first. The negative attribute matches a view that is not enabled, which makes disabled
        // win over selected.
        if (disabled != null) drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        if (selected != null) drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        // The empty state set matches every view, so it has to come last or it would hide the
        // entries before it.
        if (normal != null) drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
