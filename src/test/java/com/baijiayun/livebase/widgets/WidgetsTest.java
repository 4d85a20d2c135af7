package com.baijiayun.livebase.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livebase.R;
import com.baijiayun.livebase.models.LPHorseLamp;
import com.baijiayun.livebase.utils.ThemeDataUtil;
import com.baijiayun.livebase.widgets.view.*;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private HorseLampView lampView(String mode, int count) {
        HorseLampView view = new HorseLampView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(1000, 400));
        view.measure(1000 | (1 << 30), 400 | (1 << 30));
        view.layout(0, 0, 1000, 400);
        view.startHorseLamp(new Gson().fromJson("{\"value\":\"user 42\",\"color\":\"#FF0000\",\"opacity\":0.5,\"font_size\":14,"
                + "\"background_color\":\"#000000\",\"count\":" + count + ",\"display_mode\":\"" + mode
                + "\",\"display_roll_duration\":1,\"display_blink_duration\":1}", LPHorseLamp.class));
        return view;
    }

    @Test
    public void horseLampRollsInFromTheRightAndTwoBlinkingCopiesKeepToTheirHalves() throws Exception {
        HorseLampView roll = lampView("roll", 1);
        TextView text = (TextView) roll.getChildAt(0);
        assertEquals("user 42", text.getText().toString());
        assertEquals(0x80FF0000, text.getCurrentTextColor());
        assertTrue(((RelativeLayout.LayoutParams) text.getLayoutParams()).rightMargin < 0);

        HorseLampView blink = lampView("blink", 2);
        assertEquals(2, blink.getChildCount());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RelativeLayout.LayoutParams) blink.getChildAt(0).getLayoutParams()).topMargin < 200);
        assertTrue(((RelativeLayout.LayoutParams) blink.getChildAt(1).getLayoutParams()).topMargin >= 200);
    }

    @Test
    public void stateTextViewTakesThemeColoursAndFullWidthImageFitsTallPicturesToTheWidth() {
        StateTextView view = new StateTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.bjlive_bgType, "positive").build());
        int product = ThemeDataUtil.getColorFromThemeConfigByAttrId(activity, R.attr.base_theme_live_product_color);
        assertNotEquals(0, product);
        assertEquals(product, ((GradientDrawable) view.getBackground()).getColor().getDefaultColor());
        assertEquals(ThemeDataUtil.getColorFromThemeConfigByAttrId(activity, R.attr.base_theme_dialog_positive_text_color), view.getCurrentTextColor());

        FullWidthImageView image = new FullWidthImageView(activity);
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(450, image.getMeasuredHeight());
    }
}
