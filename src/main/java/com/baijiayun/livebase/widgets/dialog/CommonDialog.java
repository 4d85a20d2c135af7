/*
 * A configurable alert dialog that collects its settings through chained setters and builds its
 * views from them once, in onCreate. onStart then sizes the window and sets its background.
 * Setters only store fields, so most must be called before the dialog is first shown;
 * refreshPositive is the one setter that also updates the live button. The ChoiceMode value
 * decides which buttons appear. A negative mode, or Single_Negative, allows the negative button,
 * and the absolute value picks the blue or red positive button. Each button click calls its
 * listener, if any, and then dismisses the dialog.
 */
package com.baijiayun.livebase.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.baijiayun.bjyutils.drawable.DrawableBuilder;
import com.baijiayun.bjyutils.kt.UtilsKt;
import com.baijiayun.bjyutils.log.LPLogger;
import com.baijiayun.livebase.R;
import com.baijiayun.livebase.base.BaseDialog;
import com.baijiayun.livebase.utils.ThemeDataUtil;

public class CommonDialog extends BaseDialog {


    /**
     * Kept for inflating the layout and for resolving dimensions, drawables and theme colors in
     * onCreate and onStart.
     */
    private final Context context;

    /**
     * The positive button picked in onCreate. It is null before onCreate, and it stays null when
     * the mode selects neither colored button.
     */
    private TextView positive;

    /**
     * The sign of mode says whether the negative button is allowed, and its absolute value selects
     * the positive button's color.
     */
    private ChoiceMode choiceMode;

    /**
     * The width defaults to a dimension resource and the height to WRAP_CONTENT. Both are applied
     * to the window in onStart.
     */
    private int windowWidth;
    private int windowHeight;


    /**
     * Left at 0 unless set. An id that cannot be resolved throws in onCreate, which logs it and
     * hides the icon.
     */
    private int iconDrawableId;
    private String subtitleDisplayText;

    /**
     * Only consulted when no explicit negative text color was set.
     */
    private NegativeType negativeType = NegativeType.Gray;

    private String positiveText, mainDisplayText, negativeText, titleText;

    private Drawable windowBg;

    private Drawable customConfirmButtonBg, customNegativeButtonBg;
    /**
     * These colors are boxed so that null can mean "keep the layout's own color".
     */
    private Integer confirmButtonTextColor, subtitleTextColor, negativeButtonTextColor;

    private Integer mainTextColor, mainTextSize;

    private OnClickListener onNegativeClickListener, onPositiveClickListener;

    private OnClickListener onStudyReportClickListener;

    boolean showStudyReport;
    private boolean isShowTitleBar;


    public CommonDialog(Context context, ChoiceMode choiceMode) {
        this(context, choiceMode, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public CommonDialog(Context context, ChoiceMode choiceMode, int theme) {
        super(context, theme);
        this.context = context;
        this.choiceMode = choiceMode;
        windowWidth = context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_dialog_container_width);
        windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    public CommonDialog setMainTextColor(@ColorInt int mainTextColor) {
        this.mainTextColor = mainTextColor;
        return this;
    }

    public CommonDialog setMainTextSize(int mainTextSize) {
        this.mainTextSize = mainTextSize;
        return this;
    }

    public CommonDialog setSubtitleTextColor(@ColorInt int subtitleTextColor) {
        this.subtitleTextColor = subtitleTextColor;
        return this;
    }

    /**
     * Stores the text for onCreate and, if the view already exists, updates the shown positive
     * button right away.
     */
    public CommonDialog refreshPositive(String refreshPositive) {
        positiveText = refreshPositive;
        if (positive != null) {
            positive.setText(refreshPositive);
        }
        return this;
    }

    public CommonDialog setConfirmButtonTextColor(@ColorInt int confirmButtonTextColor) {
        this.confirmButtonTextColor = confirmButtonTextColor;
        return this;
    }

    public CommonDialog setNegativeButtonTextColor(@ColorInt int negativeButtonTextColor) {
        this.negativeButtonTextColor = negativeButtonTextColor;
        return this;
    }

    /**
     * setCancelable also controls whether the back key closes the dialog.
     */
    public CommonDialog setCancelOnPressBack(boolean cancelOnPressBack) {
        super.setCancelable(cancelOnPressBack);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER);
        // Inflating with a root attaches the layout to the wrapper and returns the wrapper itself,
        // so v is the centered LinearLayout that holds the content.
        View v = inflater.inflate(R.layout.uibase_base_dialog_layout, layout);

        setContentView(v);


        ImageView iconPic = v.findViewById(R.id.bjysc_base_dialog_icon);
        TextView mainDisplay = v.findViewById(R.id.bjysc_base_dialog_main_display);
        TextView subTitle = v.findViewById(R.id.bjysc_base_dialog_subtitle);
        final TextView negative = v.findViewById(R.id.bjysc_base_dialog_negative);
        final TextView positiveBlue = v.findViewById(R.id.bjysc_base_dialog_positive_blue);
        final TextView positiveRed = v.findViewById(R.id.bjysc_base_dialog_positive_red);

        TextView tvShowReport = v.findViewById(R.id.bjysc_base_dialog_show_study_report);
        RelativeLayout titleBar = v.findViewById(R.id.rl_title_container);


        // getDrawable throws for an unknown id, including the default 0. The exception is caught
        // so that a missing icon only hides the image instead of crashing.
        Drawable iconDraw = null;
        try {
            iconDraw = ContextCompat.getDrawable(context, iconDrawableId);
        } catch (Exception ignored) {
            LPLogger.e("CommonDialog", "iconDrawableId:(" + iconDrawableId + ") not found!!");
        }
        if (iconDraw != null) {
            iconPic.setImageDrawable(iconDraw);
            iconPic.setVisibility(View.VISIBLE);
        } else {
            iconPic.setVisibility(View.GONE);
        }

        mainDisplay.setText(mainDisplayText);

        // A null or empty subtitle hides the view.
        if (TextUtils.isEmpty(subtitleDisplayText)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setText(subtitleDisplayText);
            subTitle.setVisibility(View.VISIBLE);
        }

        // The negative button needs non-empty text and a suitable mode. For example, Double_Red
        // (-2) is negative and Single_Negative is 3, so both show it, while Single_Blue (1) hides
        // it.
        if (!TextUtils.isEmpty(negativeText) && (choiceMode.mode < 0 || choiceMode.mode == ChoiceMode.Single_Negative.mode)) {
            negative.setText(negativeText);
            // The color is chosen in this order: an explicit color first; otherwise the theme
            // attribute for Gray, or the warning color for Red.
            negative.setTextColor(negativeButtonTextColor != null ? negativeButtonTextColor : negativeType == NegativeType.Gray ? ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color) : getContext().getResources().getColor(R.color.base_warning_color));
            // The listener runs before dismiss and receives BUTTON_NEGATIVE.
            negative.setOnClickListener(v1 -> {
                if (onNegativeClickListener != null) {
                    onNegativeClickListener.onClick(CommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            });
            if (customNegativeButtonBg != null) {
                negative.setBackground(customNegativeButtonBg);
            }
        } else {
            negative.setVisibility(View.GONE);
        }


        // Without positive text, both positive buttons are hidden whatever the mode is.
        if (TextUtils.isEmpty(positiveText)) {
            positiveBlue.setVisibility(View.GONE);
            positiveRed.setVisibility(View.GONE);
        } else {
            // For example, Double_Blue gives abs(-1) = 1, so blue is used, and Double_Red gives
            // abs(-2) = 2, so red is used. None (0) and Single_Negative (3) match neither branch,
            // so positive stays null.
            if (Math.abs(choiceMode.mode) == ChoiceMode.Single_Blue.mode) {
                positive = positiveBlue;
                positiveRed.setVisibility(View.GONE);
            } else if (Math.abs(choiceMode.mode) == ChoiceMode.Single_Red.mode) {
                positive = positiveRed;
                positiveBlue.setVisibility(View.GONE);
            }

            if (positive != null) {
                positive.setVisibility(View.VISIBLE);
                positive.setText(positiveText);
                // The listener receives BUTTON_POSITIVE and is followed by dismiss.
                positive.setOnClickListener(v1 -> {
                    if (onPositiveClickListener != null) {
                        onPositiveClickListener.onClick(CommonDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    dismiss();
                });

                if (customConfirmButtonBg != null) {
                    positive.setBackground(customConfirmButtonBg);
                }

                if (confirmButtonTextColor != null) {
                    positive.setTextColor(confirmButtonTextColor);
                }
            } else {
                // This is reached for None and Single_Negative, so a positive text set with those
                // modes is never shown.
                positiveBlue.setVisibility(View.GONE);
                positiveRed.setVisibility(View.GONE);
            }
        }

        // When the flag is false the view keeps the visibility defined in the layout. A click
        // reports BUTTON_NEUTRAL.
        if (showStudyReport) {
            tvShowReport.setVisibility(View.VISIBLE);
            tvShowReport.setOnClickListener(v1 -> {
                if (onStudyReportClickListener != null) {
                    onStudyReportClickListener.onClick(CommonDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
                dismiss();
            });
        }

        if (isShowTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            TextView tvTitle = titleBar.findViewById(R.id.tv_title);
            // An empty title falls back to a string resource.
            tvTitle.setText(TextUtils.isEmpty(titleText) ? context.getString(R.string.live_exit_hint_title) : titleText);

            ImageView ivClose = titleBar.findViewById(R.id.iv_close);
            // The close icon only dismisses the dialog; it calls no listener.
            ivClose.setOnClickListener(v1 -> dismiss());
        } else {
            titleBar.setVisibility(View.GONE);
        }

        if (mainTextColor != null) {
            mainDisplay.setTextColor(mainTextColor);
        }

        if (mainTextSize != null) {
            // TextView.setTextSize(float) takes scaled pixels (sp).
            mainDisplay.setTextSize(mainTextSize);
        }

        if (subtitleTextColor != null) {
            subTitle.setTextColor(subtitleTextColor);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The size is applied after super.onStart, each time the dialog starts, so setWindowSize
        // takes effect on the next show.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = windowWidth;
        lp.height = windowHeight;
        getWindow().setAttributes(lp);

        // With no custom background, it builds a rounded shape filled with the theme's window
        // color and a 1dp stroke. A custom drawable replaces all of that.
        getWindow().setBackgroundDrawable(windowBg == null ? new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(UtilsKt.getDp(1))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke)).build() : windowBg);
    }

    /**
     * Either drawable may be null, which keeps the layout's default background for that button.
     */
    public CommonDialog setCustomButtonBg(Drawable confirmBg, Drawable negativeBg) {
        this.customConfirmButtonBg = confirmBg;
        this.customNegativeButtonBg = negativeBg;
        return this;
    }

    /**
     * This is read only in onCreate, so changing it after the first show has no effect on the
     * buttons.
     */
    public CommonDialog setDisplayMode(ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
        return this;
    }

    public CommonDialog setIconDrawableId(int iconDrawableId) {
        this.iconDrawableId = iconDrawableId;
        return this;
    }

    public CommonDialog setMainDisplayText(String mainDisplayText) {
        this.mainDisplayText = mainDisplayText;
        return this;
    }

    public CommonDialog setNegative(String negativeText, OnClickListener listener) {
        this.negativeText = negativeText;
        this.onNegativeClickListener = listener;
        return this;
    }

    public CommonDialog setNegativeType(NegativeType negativeType) {
        this.negativeType = negativeType;
        return this;
    }

    public CommonDialog setPositive(String positiveText, OnClickListener listener) {
        this.positiveText = positiveText;
        this.onPositiveClickListener = listener;
        return this;
    }

    public CommonDialog setStudyReportBtn(boolean showStudyReport, OnClickListener onStudyReportClickListener) {
        this.showStudyReport = showStudyReport;
        this.onStudyReportClickListener = onStudyReportClickListener;
        return this;
    }

    public CommonDialog setSubtitleDisplayText(String subtitleDisplayText) {
        this.subtitleDisplayText = subtitleDisplayText;
        return this;
    }


    public CommonDialog setTitle(String title) {
        this.titleText = title;
        return this;
    }

    public CommonDialog setTitleBarVisible(boolean showTitleBar) {
        this.isShowTitleBar = showTitleBar;
        return this;
    }

    public CommonDialog setWindowBackground(Drawable windowAlphaBg) {
        this.windowBg = windowAlphaBg;
        return this;
    }

    /**
     * Values are pixels or LayoutParams constants such as WRAP_CONTENT. They are applied in
     * onStart.
     */
    public CommonDialog setWindowSize(int width, int height) {
        this.windowWidth = width;
        this.windowHeight = height;
        return this;
    }


    /**
     * Negative values show the negative button next to a positive one of the matching color.
     * Positive values show at most one button, and None shows neither.
     */
    public enum ChoiceMode {
        None(0), Single_Negative(3), Single_Blue(1), Single_Red(2), Double_Blue(-1), Double_Red(-2);


        /**
         * This field is package-private so that onCreate can compare signs and magnitudes
         * directly.
         */
        final int mode;

        ChoiceMode(int mode) {
            this.mode = mode;
        }

    }

    /**
     * Picks the default negative text color when none is set explicitly.
     */
    public enum NegativeType {
        Gray, Red
    }


}
