package com.baijiayun.livebase.widgets.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baijiayun.bjyutils.enums.ResStateType;
import com.baijiayun.livebase.R;
import com.baijiayun.livebase.utils.ThemeDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void stateTextViewTakesThemeColoursForBgTypeAndStateColours() {
        StateTextView view = new StateTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bjlive_bgType, "positive").build());
        int product = ThemeDataUtil.getColorFromThemeConfigByAttrId(activity, R.attr.base_theme_live_product_color);
        assertNotEquals(0, product);
        assertEquals(product, ((GradientDrawable) view.getBackground()).getColor().getDefaultColor());
        assertEquals(ThemeDataUtil.getColorFromThemeConfigByAttrId(activity, R.attr.base_theme_dialog_positive_text_color), view.getCurrentTextColor());

        StateTextView plain = new StateTextView(activity);
        assertNull(plain.getStateType());
        plain.setStateType(ResStateType.valueOf(1)).setStateTextColor(R.color.base_warning_color).setUnStateTextColor(R.color.base_white).notifyView();
        int warning = ContextCompat.getColor(activity, R.color.base_warning_color);
        assertEquals(warning, plain.getTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
        assertEquals(ContextCompat.getColor(activity, R.color.base_white), plain.getTextColors().getDefaultColor());
        assertNull(ResStateType.valueOf(0));
    }

    @Test
    public void fullWidthImageViewScalesTallPicturesToTheWidth() {
        FullWidthImageView view = new FullWidthImageView(activity);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(450, view.getMeasuredHeight());
        assertEquals(ImageView.ScaleType.MATRIX, view.getScaleType());
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(100, view.getMeasuredHeight());
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
    }
}
