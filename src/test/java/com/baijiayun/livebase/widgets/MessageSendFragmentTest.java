package com.baijiayun.livebase.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livebase.R;
import com.baijiayun.livebase.models.LPExpressionModel;
import com.baijiayun.livebase.widgets.emoji.EmojiFragment;
import com.baijiayun.videoplayer.ui.widget.VideoMessageSendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageSendFragmentTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private VideoMessageSendFragment open(List<LPExpressionModel> emojis, List<String> sent) {
        VideoMessageSendFragment fragment = VideoMessageSendFragment.Companion.newInstance(false);
        fragment.setEmojiList(emojis);
        fragment.setCallback(sent::add);
        fragment.show(activity.getSupportFragmentManager(), "send");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return fragment;
    }

    @Test
    public void emojiPanelAppendsChosenEmojiAndSendHandsOverTheText() {
        LPExpressionModel smile = new LPExpressionModel();
        smile.key = "smile";
        smile.url = "http://127.0.0.1:9/smile.png";
        List<String> sent = new ArrayList<>();
        VideoMessageSendFragment fragment = open(Collections.singletonList(smile), sent);
        View emojiButton = fragment.requireView().findViewById(com.baijiayun.videoplayer.ui.R.id.chat_ic_emoji);
        assertEquals(View.VISIBLE, emojiButton.getVisibility());
        emojiButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        EmojiFragment panel = (EmojiFragment) fragment.getChildFragmentManager().getFragments().get(0);
        RecyclerView grid = panel.requireView().findViewById(R.id.fragment_emoji_container_viewpager);
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 400);
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        EditText input = fragment.requireView().findViewById(com.baijiayun.videoplayer.ui.R.id.etMsgSend);
        assertEquals("[smile]", input.getText().toString());
        fragment.requireView().findViewById(com.baijiayun.videoplayer.ui.R.id.tvSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("[smile]"), sent);
        assertFalse(fragment.isAdded());
    }

    @Test
    public void withoutEmojisThePanelAndItsButtonStayHidden() {
        VideoMessageSendFragment fragment = open(null, new ArrayList<>());
        assertTrue(fragment.getChildFragmentManager().getFragments().isEmpty());
        assertEquals(View.GONE, fragment.requireView().findViewById(com.baijiayun.videoplayer.ui.R.id.chat_ic_emoji).getVisibility());
    }
}
