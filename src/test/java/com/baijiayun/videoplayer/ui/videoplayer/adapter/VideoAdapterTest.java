/*
 * Checks VideoAdapter inside a RecyclerView hosted by a Robolectric activity. Two models are
 * handed over, a layout pass is forced at 800 by 1200 pixels, and the second row's title and cover
 * image are read from its view holder. Removing the adapter afterwards must hide that same
 * holder's cover.
 */
package com.baijiayun.videoplayer.ui.videoplayer.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.ui.bean.VideoInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {
    @Test
    public void listShowsTitlesAndCoversOnlyWhileAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        VideoAdapter adapter = new VideoAdapter();
        rv.setAdapter(adapter);
        activity.setContentView(rv, new FrameLayout.LayoutParams(800, 1200));
        ArrayList<VideoInfoModel> data = new ArrayList<>();
        for (String title : new String[]{"First", "Second"}) {
            VideoInfoModel model = new VideoInfoModel();
            model.title = title;
            data.add(model);
        }
        // Clearing the caller's list right after setNewData shows the adapter does not share it:
        // the adapter still reports 2 items.
        adapter.setNewData(data);
        data.clear();
        // Nothing drives a layout pass in the test on its own, so measure and layout are called by
        // hand; without them no holder would be bound for findViewHolderForAdapterPosition to
        // return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1200);

        assertEquals(2, adapter.getItemCount());
        VideoViewHolder holder = (VideoViewHolder) rv.findViewHolderForAdapterPosition(1);
        assertEquals("Second", holder.getTitleTv().getText().toString());
        assertEquals(View.VISIBLE, holder.getPrefaceIv().getVisibility());
        // The holder taken above is checked again after the adapter is removed from the
        // RecyclerView.
        rv.setAdapter(null);
        assertEquals(View.GONE, holder.getPrefaceIv().getVisibility());
    }
}
