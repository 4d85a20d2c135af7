/*
 * Tests the outline and mark list fragments and the selection in PPTListAdapter. show adds a
 * fragment to the activity's content and lays out its RecyclerView at 600x2000, so the rows exist
 * as child views that can be clicked. Each click reaches the item listener as a second value once
 * the main looper has run for 500 ms.
 */
package com.baijiayun.videoplayer.ui.component.roomoutline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.playback.bean.models.LPKeyFrameModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PPTPointsFragmentTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private RecyclerView show(Fragment f) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = (RecyclerView) f.requireView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 2000);
        return rv;
    }

    private static RoomOutlineBean bean(int type, String text, long ms) {
        RoomOutlineBean b = new RoomOutlineBean();
        b.type = type;
        // docName and text get the same string; offsetTimeStampMs is the row's position in
        // milliseconds.
        b.docName = b.text = text;
        b.offsetTimeStampMs = ms;
        return b;
    }

    @Test
    public void outlineAndMarkTapsReportSeconds() {
        PPTPointsFragment points = PPTPointsFragment.Companion.newInstance(Arrays.asList(bean(0, "deck", 0), bean(1, "p1", 0), bean(1, "p2", 61200)));
        // Row 1 is selected first; the click below lands on a different row.
        points.updateSelectedItem(1);
        List<Integer> times = new ArrayList<>();
        points.setOnItemClickListener((v, t) -> { times.add(t); return null; });
        RecyclerView rv = show(points);
        // All three beans get a row, including the type-0 one.
        assertEquals(3, rv.getChildCount());
        rv.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The row at 61200 ms reports 62 seconds.
        assertEquals(Arrays.asList(62), times);

        LPKeyFrameModel a = new LPKeyFrameModel(), b = new LPKeyFrameModel();
        a.desc = "start";
        a.timeOffset = "00:00:05";
        b.desc = "end";
        b.timeOffset = "00:01:30";
        MarkFragment marks = MarkFragment.Companion.newInstance(Arrays.asList(a, b));
        marks.setOnItemClickListener((v, t) -> { times.add(t); return null; });
        rv = show(marks);
        marks.updateSelectedItem(-1);
        rv.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The offset "00:01:30" reports 90 seconds, 1 × 60 + 30, added after the earlier 62.
        assertEquals(Arrays.asList(62, 90), times);

        // a shorter new list after a selection: the next selection marks its row alone
        PPTListAdapter adapter = new PPTListAdapter(activity, Arrays.asList(bean(1, "p1", 0), bean(1, "p2", 0), bean(1, "p3", 0)));
        // Index 2 is selected while the list has three rows; in the two-row list set next, that
        // index no longer exists.
        adapter.updateSelectedItem(2);
        List<RoomOutlineBean> shorter = Arrays.asList(bean(1, "q1", 0), bean(1, "q2", 0));
        adapter.setNewData(shorter);
        adapter.updateSelectedItem(1);
        // After setNewData the selection applies to the new list, so selecting 1 marks q2.
        assertTrue(shorter.get(1).isSelected);
    }
}
