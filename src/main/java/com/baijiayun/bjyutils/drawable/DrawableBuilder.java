/*
 * Fluent builder that collects fill, corner and stroke settings and applies them in build to a
 * GradientDrawable. A base that is not a GradientDrawable is returned as it is, and every setting
 * is ignored. A GradientDrawable base is mutated first, so drawables sharing its constant state
 * are not changed, and it keeps its own shape.
 */
package com.baijiayun.bjyutils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Builds a rectangle GradientDrawable (or mutates a given one) from solid, corner and stroke values. */
public class DrawableBuilder {
    private Drawable base;
    /**
     * Boxed so an unset fill (null) leaves the drawable's colour alone; the other fields' zero
     * defaults are always applied.
     */
    private Integer solidColor;
    private float cornerRadius;
    private int strokeWidth;
    private int strokeColor;

    public DrawableBuilder baseDrawable(Drawable drawable) {
        base = drawable;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder cornerRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public Drawable build() {
        if (base != null && !(base instanceof GradientDrawable)) {
            return base;
        }
        GradientDrawable drawable = base != null ? (GradientDrawable) base.mutate() : new GradientDrawable();
        if (base == null) drawable.setShape(GradientDrawable.RECTANGLE);
        if (solidColor != null) drawable.setColor(solidColor);
        // Applied even when cornerRadius was never called, so the radius is then set to 0.
        drawable.setCornerRadius(cornerRadius);
        // A stroke is set only for a positive width; strokeColor defaults to 0 if not given.
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
