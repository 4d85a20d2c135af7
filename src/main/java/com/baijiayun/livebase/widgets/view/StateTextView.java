/*
 * Text view whose text colours and background come from XML attributes, resolved through the theme
 * config. init reads colour resource ids, a state type and a background type, then calls
 * notifyView to apply them. The chainable setters only store values, so notifyView must be called
 * again before a change shows. Background types 1 and 2 also replace the text colour that the
 * colour logic has just set.
 */
package com.baijiayun.livebase.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.baijiayun.bjyutils.drawable.DrawableBuilder;
import com.baijiayun.bjyutils.drawable.StateListDrawableBuilder;
import com.baijiayun.bjyutils.enums.ResStateType;
import com.baijiayun.bjyutils.screen.DisplayUtils;
import com.baijiayun.livebase.R;
import com.baijiayun.livebase.utils.ThemeDataUtil;

public class StateTextView extends  AppCompatTextView {
    /**
     * notifyView treats null as having no state: it sets a plain colour instead of a
     * ColorStateList.
     */
    private ResStateType stateType;
    /**
     * Both colour fields hold colour resource ids, not resolved colours; 0 means unset.
     */
    private int stateTextColor; // 选中状态文字颜色
    private int unStateTextColor; // 未选中状态文字颜色
    /**
     * 0, the default, leaves the background untouched, as does any value outside 1 to 4.
     */
    private int bgType; // 背景类型

    /**
     * Kept for the theme and dimension lookups in notifyView.
     */
    private Context context;

    /**
     * Passes null attrs, so every attribute takes its default.
     */
    public StateTextView(Context context) {
        this(context,null);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public StateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化获取xml中的配置
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs){
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BJYStateTextView);
        stateTextColor = typedArray.getResourceId(R.styleable.BJYStateTextView_bjlive_stateTextColor,0);
        unStateTextColor = typedArray.getResourceId(R.styleable.BJYStateTextView_bjlive_unStateTextColor,0);
        stateType = ResStateType.valueOf(typedArray.getInt(R.styleable.BJYStateTextView_bjlive_stateType,0));
        bgType = typedArray.getInt(R.styleable.BJYStateTextView_bjlive_bgType, 0);

        // Every value is copied into a field before recycle, because the TypedArray must not be
        // read afterwards.
        typedArray.recycle();

        // Styles the view as soon as it is constructed.
        notifyView();
    }

    public void notifyView(){
        // Only one colour is applied here. If both ids are set, the unselected colour wins because
        // it is set last.
        if(stateType == null){
            if(stateTextColor != 0) {
                setTextColor(ThemeDataUtil.getColorFromThemConfigByColorId(getContext(), stateTextColor));
            }
            if(unStateTextColor != 0) {
                setTextColor(ThemeDataUtil.getColorFromThemConfigByColorId(getContext(), unStateTextColor));
            }
        }else{
            // DisplayUtils pairs the state colour with the unselected colour for the given state
            // type.
            setTextColor(DisplayUtils.getColorStateList(ThemeDataUtil.getColorFromThemConfigByColorId(getContext(), stateTextColor)
                    , ThemeDataUtil.getColorFromThemConfigByColorId(getContext(), unStateTextColor), stateType));
        }

        // Cases 1 and 2 overwrite the text colour set above; cases 3 and 4 keep it.
        switch (bgType) {
            case 1:
                // Type 1: rounded product-colour fill with the positive dialog text colour.
                setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
                setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
                break;
            case 2:
                // Type 2: rounded fill and text colour from the negative dialog theme attributes.
                setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
                setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
                break;
            case 3:
                // Type 3: product fill while selected and the negative fill otherwise, switched
                // through setSelected.
                Drawable selectDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build();
                Drawable normalDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build();
                setBackground(new StateListDrawableBuilder().normal(normalDrawable).selected(selectDrawable).build());
                break;
            case 4:
                // Type 4: product fill while enabled and the negative fill when disabled.
                Drawable enabledDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build();
                Drawable disabledDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build();
                setBackground(new StateListDrawableBuilder().normal(enabledDrawable).disabled(disabledDrawable).build());
                break;
        }
    }

    public int getStateTextColor() {
        return stateTextColor;
    }

    public ResStateType getStateType() {
        return stateType;
    }

    public int getUnStateTextColor() {
        return unStateTextColor;
    }

    /**
     * Like the other setters, this stores the value and returns this for chaining; call notifyView
     * to apply it.
     */
    public StateTextView setStateTextColor(int stateTextColor) {
        this.stateTextColor = stateTextColor;
        return this;
    }

    public StateTextView setStateType(ResStateType stateType) {
        this.stateType = stateType;
        return this;
    }

    public StateTextView setUnStateTextColor(int unStateTextColor) {
        this.unStateTextColor = unStateTextColor;
        return this;
    }

}
