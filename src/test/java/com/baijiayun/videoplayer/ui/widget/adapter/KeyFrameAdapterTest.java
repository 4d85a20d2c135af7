/*
 * Exercises KeyFrameAdapter in two ways. The first test binds it to a tall RecyclerView, moves the
 * playback position with update, and checks which row is selected, then taps a row and reads the
 * frame handed to the click callback. The second test binds one view holder first to a long
 * description and then to a short one, as a recycled row would be, and checks that tapping the
 * name keeps the short text.
 */
package com.baijiayun.videoplayer.ui.widget.adapter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel.KeyFrameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyFrameAdapterTest {
    /**
     * Builds a frame whose description repeats its hh:mm:ss offset, so the shown text tells which
     * frame a row holds.
     */
    private static KeyFrameInfo frame(String time) {
        KeyFrameInfo f = new KeyFrameInfo();
        f.timeOffset = time;
        f.description = "at " + time;
        return f;
    }

    @Test
    public void highlightFollowsTheOffsetAndTapsGiveTheFrame() {
        List<KeyFrameInfo> tapped = new ArrayList<>();
        // The callback is a Kotlin function, so the Java lambda returns null for its Unit result;
        // it only records the tapped frame.
        KeyFrameAdapter adapter = new KeyFrameAdapter(RuntimeEnvironment.getApplication(), 5, f -> { tapped.add(f); return null; });
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(adapter);
        adapter.bindRecycler(rv);
        adapter.setData(Arrays.asList(frame("00:00:10"), frame("00:01:00"), frame("01:00:00")));
        // A height of 3000 pixels leaves room for all three rows, so getChildAt(i) is the row at
        // position i.
        Runnable layout = () -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 600, 3000);
        };
        layout.run();
        for (int i = 0; i < 3; i++) assertFalse(rv.getChildAt(i).isSelected());
        // The offsets are 10, 60 and 3600 seconds; 75 lies past the second and before the third,
        // so row 1 becomes the highlighted one.
        adapter.update(75);
        layout.run();
        assertTrue(rv.getChildAt(1).isSelected());
        assertFalse(rv.getChildAt(0).isSelected());
        // Tapping row 2 passes its own frame, offset 01:00:00, to the callback.
        rv.getChildAt(2).performClick();
        assertEquals("01:00:00", tapped.get(0).timeOffset);
    }

    /**
     * Native graphics mode measures text for real, so the 40-word description wraps over several
     * lines and makes the row taller.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowRecycledFromALongDescriptionKeepsTheShortOneOnTap() {
        KeyFrameInfo longFrame = frame("00:00:10"), shortFrame = frame("00:01:00");
        longFrame.description = String.join(" ", Collections.nCopies(40, "word"));
        KeyFrameAdapter adapter = new KeyFrameAdapter(RuntimeEnvironment.getApplication(), 0, null);
        adapter.setData(Arrays.asList(longFrame, shortFrame));
        // A single holder is bound to position 0 and then to position 1, as RecyclerView does when
        // it recycles a row.
        KeyFrameAdapter.KeyFrameViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The row is put into an activity's window so it is attached while it is measured and
        // tapped.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(holder.itemView);
        TextView name = holder.getBinding().keyFrameNameTv;
        for (int position = 0; position < 2; position++) {
            adapter.onBindViewHolder(holder, position);
            // Unspecified height lets the row grow to fit its text, so the long description gives
            // a taller row than the short one.
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            holder.itemView.layout(0, 0, 600, holder.itemView.getMeasuredHeight());
            // Idling runs anything the bind or the layout posted to the main looper before the
            // next position is bound.
            ShadowLooper.idleMainLooper();
        }
        // After the rebind, the tap must leave the short description in place and not bring back
        // text from the earlier binding.
        name.performClick();
        assertEquals("at 00:01:00", name.getText().toString());
    }
}
