/*
 * Extends Query with a per-instance cache of looked-up views keyed by id, plus text color,
 * background, bitmap, remote image and click-stream helpers. Every helper acts on the view chosen
 * by the last id call. Unlike the Query methods, the background methods and clicks need that view
 * to exist.
 */
package com.baijiayun.bjyutils.query;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.baijiayun.bjyutils.kt.UtilsKt;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;

@Deprecated
public class QueryPlus extends Query {

    /**
     * Holds references to views under the content view; call clearRefCache if those children are
     * replaced, or id keeps returning the old views.
     */
    private SparseArray<View> viewRefCache;

    private QueryPlus(View contentView) {
        super(contentView);
        this.viewRefCache = new SparseArray<>();
    }

    public static QueryPlus with(View contentView) {
        return new QueryPlus(contentView);
    }

    @Override
    public QueryPlus id(@IdRes int resId) {
        // A lookup that found nothing stores null, which reads back as a miss, so that id is
        // searched again next time.
        View cacheView = viewRefCache.get(resId);
        if (cacheView == null) {
            super.id(resId);
            viewRefCache.put(resId, view());
        } else {
            view = cacheView;
        }
        return this;
    }

    public Observable<Integer> clicks() {
        if ( view == null ) {
            throw new NullPointerException("view == null");
        }
        // The stream is bound to the view that is current now; a later id call does not retarget
        // it.
        return UtilsKt.clicks(view);
    }

    public QueryPlus background(@ColorInt int color){
        view.setBackgroundColor(color);
        return this;
    }

    public QueryPlus background(Drawable drawable){
        ViewCompat.setBackground(view,drawable);
        return this;
    }

    public QueryPlus setTextColor(@ColorInt int color){
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    /**
     * Expects a color resource id and resolves it through the content view's context, whereas
     * setTextColor takes an ARGB value directly.
     */
    public QueryPlus textColor(int color) {
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setTextColor(ContextCompat.getColor(contentView().getContext(), color));
        }
        return this;
    }

    @Override
    public QueryPlus text(CharSequence text) {
        super.text(text);
        return this;
    }

    @Override
    public QueryPlus text(@StringRes int resId) {
        // Resolves the string through the content view's context instead of delegating to Query.
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setText(contentView().getContext().getString(resId));
        }
        return this;
    }

    public QueryPlus setBitmap(Bitmap bitmap) {
        if (view != null && view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * Glide loads the URL asynchronously, so the image appears after this returns; targets that
     * are not an ImageView are ignored.
     */
    public QueryPlus image(Context context, String imgUrl) {
        if (view instanceof ImageView) {
            Glide.with(context)
                    .load(imgUrl)
                    .into((ImageView) view);
        }
        return this;
    }

    public void clearRefCache(){
        viewRefCache.clear();
    }

}
