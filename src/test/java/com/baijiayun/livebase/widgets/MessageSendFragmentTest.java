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
import org.robolectric.*;

import java.util.*;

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
        View root = fragment.requireView();
        root.findViewById(com.baijiayun.videoplayer.ui.R.id.chat_ic_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        EmojiFragment panel = (EmojiFragment) fragment.getChildFragmentManager().getFragments().get(0);
        RecyclerView grid = panel.requireView().findViewById(R.id.fragment_emoji_container_viewpager);
        grid.getChildAt(0).performClick();
        assertEquals("[smile]", ((EditText) root.findViewById(com.baijiayun.videoplayer.ui.R.id.etMsgSend)).getText().toString());
        root.findViewById(com.baijiayun.videoplayer.ui.R.id.tvSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("[smile]"), sent);
        assertFalse(fragment.isAdded());
    }
}
