package com.baijiayun.livebase.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livebase.models.LPHorseLamp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorseLampViewTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private HorseLampView attach() {
        HorseLampView view = new HorseLampView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(1000, 400));
        view.measure(1000 | (1 << 30), 400 | (1 << 30));
        view.layout(0, 0, 1000, 400);
        return view;
    }

    private static LPHorseLamp lamp(String mode, int count) {
        return new Gson().fromJson("{\"value\":\"user 42\",\"color\":\"#FF0000\",\"opacity\":0.5,\"font_size\":14,"
                + "\"background_color\":\"#000000\",\"background_opacity\":0,\"count\":" + count + ",\"display_mode\":\"" + mode
                + "\",\"display_roll_duration\":1,\"display_blink_duration\":1}", LPHorseLamp.class);
    }

    @Test
    public void rollStartsTheTextOffTheRightEdge() {
        HorseLampView view = attach();
        view.startHorseLamp(lamp("roll", 1));
        assertEquals(1, view.getChildCount());
        TextView text = (TextView) view.getChildAt(0);
        assertEquals("user 42", text.getText().toString());
        assertEquals(0x80FF0000, text.getCurrentTextColor());
        assertTrue(((RelativeLayout.LayoutParams) text.getLayoutParams()).rightMargin < 0);
    }

    @Test
    public void twoBlinkingCopiesKeepToTheirHalves() throws Exception {
        HorseLampView view = attach();
        view.startHorseLamp(lamp("blink", 2));
        assertEquals(2, view.getChildCount());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RelativeLayout.LayoutParams) view.getChildAt(0).getLayoutParams()).topMargin < 200);
        assertTrue(((RelativeLayout.LayoutParams) view.getChildAt(1).getLayoutParams()).topMargin >= 200);
    }

    @Test
    public void customColorReadsServerKeysButNotTheBrandColour() {
        CustomColor color = new Gson().fromJson("{\"b1\":\"#1795FF\",\"b3\":\"#F5F6F8\",\"b10\":\"#FFFFFF\",\"brandContainerColor\":\"#000\"}", CustomColor.class);
        assertEquals("#1795FF", color.productColor);
        assertEquals("#F5F6F8", color.roomBgColor);
        assertEquals("#FFFFFF", color.positiveTextColor);
        assertNull(color.brandContainerColor);
        assertFalse(new Gson().toJson(new CustomColor("a", "b", "brand", null, null, null, null, null, null, null, null)).contains("brand"));
    }
}
