/*
 * Opens VideoMessageSendFragment over a Robolectric activity and types into its message box. Any
 * text enables the send button, and clearing the text disables it again. A short message raises no
 * toast, while one of 140 characters raises the At most 140 characters toast.
 */
package com.baijiayun.videoplayer.ui.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.videoplayer.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoMessageSendFragmentTest {
    @Test
    public void sendIsEnabledByTextAndTheLimitIsToldAt140() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // newInstance is reached through the Kotlin companion object, here with a null argument.
        VideoMessageSendFragment fragment = VideoMessageSendFragment.Companion.newInstance(null);
        fragment.show(activity.getSupportFragmentManager(), "send");
        // Idling lets the show transaction complete; requireView throws until the fragment's view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = fragment.requireView().findViewById(R.id.etMsgSend);
        input.setText("hi");
        assertTrue(fragment.requireView().findViewById(R.id.tvSend).isEnabled());
        input.setText("");
        assertFalse(fragment.requireView().findViewById(R.id.tvSend).isEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());
        // new char[140] holds 140 zero chars, which replace turns into 140 letters a, exactly the
        // length at which the limit message is expected.
        input.setText(new String(new char[140]).replace('\0', 'a'));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("At most 140 characters", ShadowToast.getTextOfLatestToast());
    }
}
