/*
 * Runs CustomerGiftView's animation on Robolectric's main-looper clock. After 3 simulated seconds
 * the view must have shrunk to scale 0 while still VISIBLE. It must turn GONE as soon as another
 * content view replaces it and detaches it from the window.
 */
package com.baijiayun.videoplayer.ui.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomerGiftViewTest {
    @Test
    public void shrinksAwayAfterItsRunAndHidesWhenDetached() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomerGiftView gift = new CustomerGiftView(activity);
        activity.setContentView(gift);
        gift.setImageResource(com.baijiayun.videoplayer.ui.R.drawable.bjy_pb_award_light);
        gift.startAnim();
        // idleFor advances the looper's clock by 3000 ms and runs every frame and callback due in
        // that time, so the whole animation plays without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0f, gift.getScaleX(), 0.01f);
        assertEquals(0f, gift.getScaleY(), 0.01f);
        assertEquals(View.VISIBLE, gift.getVisibility());
        activity.setContentView(new View(activity));
        assertEquals(View.GONE, gift.getVisibility());
    }
}
