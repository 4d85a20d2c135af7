/*
 * Robolectric checks on livebase widgets hosted in an AppCompatActivity. It covers a horse lamp's
 * text, colour and starting position, a themed StateTextView, and a FullWidthImageView's measured
 * height. It also covers the message send fragment's emoji panel and send flow.
 */
package com.baijiayun.livebase.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livebase.models.LPExpressionModel;
import com.baijiayun.livebase.widgets.emoji.EmojiFragment;
import com.baijiayun.videoplayer.ui.widget.VideoMessageSendFragment;
import com.baijiayun.livebase.R;
import com.baijiayun.livebase.models.LPHorseLamp;
import com.baijiayun.livebase.utils.ThemeDataUtil;
import com.baijiayun.livebase.widgets.view.*;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void horseLampRollsInFromTheRight() {
        HorseLampView roll = new HorseLampView(activity);
        activity.setContentView(roll, new ViewGroup.LayoutParams(1000, 400));
        // An opacity of 0.5 shows up as alpha 0x80 on the red text colour.
        roll.startHorseLamp(new Gson().fromJson("{\"value\":\"user 42\",\"color\":\"#FF0000\",\"opacity\":0.5,\"font_size\":14,"
                + "\"background_color\":\"#000000\",\"count\":1,\"display_mode\":\"roll\",\"display_roll_duration\":1}", LPHorseLamp.class));
        TextView text = (TextView) roll.getChildAt(0);
        assertEquals("user 42", text.getText().toString());
        assertEquals(0x80FF0000, text.getCurrentTextColor());
        // A negative right margin places the text past the right edge, where the roll starts.
        assertTrue(((RelativeLayout.LayoutParams) text.getLayoutParams()).rightMargin < 0);
    }

    @Test
    public void stateTextViewTakesThemeColoursAndFullWidthImageFitsTallPicturesToTheWidth() {
        // bgType positive takes the theme's product colour as the background fill and the dialog's
        // positive text colour for the text.
        StateTextView view = new StateTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.bjlive_bgType, "positive").build());
        int product = ThemeDataUtil.getColorFromThemeConfigByAttrId(activity, R.attr.base_theme_live_product_color);
        // This keeps the next check from passing when both sides are an unset colour.
        assertNotEquals(0, product);
        assertEquals(product, ((GradientDrawable) view.getBackground()).getColor().getDefaultColor());
        assertEquals(ThemeDataUtil.getColorFromThemeConfigByAttrId(activity, R.attr.base_theme_dialog_positive_text_color), view.getCurrentTextColor());

        FullWidthImageView image = new FullWidthImageView(activity);
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        // The width is fixed at 300, so a 400x600 picture scales by 0.75 to a height of 450, which
        // goes past the AT_MOST limit of 100.
        assertEquals(450, image.getMeasuredHeight());
    }

    @Test
    public void emojiPanelAppendsChosenEmojiAndSendHandsOverTheText() {
        LPExpressionModel smile = new LPExpressionModel();
        smile.key = "smile";
        smile.url = "http://127.0.0.1:9/smile.png";
        List<String> sent = new ArrayList<>();
        VideoMessageSendFragment fragment = VideoMessageSendFragment.Companion.newInstance(false);
        fragment.setEmojiList(Collections.singletonList(smile));
        // The callback receives the text in the edit box when send is pressed.
        fragment.setCallback(sent::add);
        fragment.show(activity.getSupportFragmentManager(), "send");
        // Idling the main looper lets the dialog's view be created before requireView is called.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View root = fragment.requireView();
        root.findViewById(com.baijiayun.videoplayer.ui.R.id.chat_ic_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The emoji panel is the first child fragment, added when the emoji button is clicked.
        EmojiFragment panel = (EmojiFragment) fragment.getChildFragmentManager().getFragments().get(0);
        ((RecyclerView) panel.requireView()).getChildAt(0).performClick();
        // The chosen emoji goes into the edit box as [key] text.
        assertEquals("[smile]", ((EditText) root.findViewById(com.baijiayun.videoplayer.ui.R.id.etMsgSend)).getText().toString());
        root.findViewById(com.baijiayun.videoplayer.ui.R.id.tvSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("[smile]"), sent);
        // Sending also closes the fragment.
        assertFalse(fragment.isAdded());
    }
}
