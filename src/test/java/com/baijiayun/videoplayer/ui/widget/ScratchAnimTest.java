package com.baijiayun.videoplayer.ui.widget;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.view.View;
import android.animation.*;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;
@RunWith(RobolectricTestRunner.class)
public class ScratchAnimTest {
    @Test
    public void t() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View v = new View(activity);
        activity.setContentView(v);
        CustomerGiftView g = new CustomerGiftView(activity); activity.setContentView(g); g.startAnim();
        try { java.lang.reflect.Field f = CustomerGiftView.class.getDeclaredField("scaleInAnimatorSet"); f.setAccessible(true); AnimatorSet s = (AnimatorSet) f.get(g);
        System.out.println("DBG set " + s.isStarted() + " " + s.isRunning() + " " + s.getDuration() + " " + s.getChildAnimations());
        for (int i = 0; i < 5; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); System.out.println("DBG " + g.getScaleX()+" "+g.getScaleY()+" "+s.isRunning() + " " + ((ValueAnimator)s.getChildAnimations().get(0)).getAnimatedFraction() + " " + ((ValueAnimator)s.getChildAnimations().get(0)).getAnimatedValue()+ " " + ((ObjectAnimator)s.getChildAnimations().get(0)).getPropertyName()+ " " + ((ObjectAnimator)s.getChildAnimations().get(0)).getTarget()); }
        } catch (Exception e) { throw new RuntimeException(e); }
    }
}
