/*
 * Shows VideoAlbumDialogFragment over a Robolectric activity with three albums, the second marked
 * expired, and taps rows of its RecyclerView. The dialog must be shown and the looper idled before
 * updateList is called and the list view is looked up. A fresh layout pass is needed after the
 * taps before the selection icons are read.
 */
package com.baijiayun.videoplayer.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.bean.AlbumInfoModel;
import com.baijiayun.videoplayer.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumDialogFragmentTest {
    /**
     * isExpired is an int flag; the test gives 1 to the album that must be refused and 0 to the
     * others.
     */
    private static AlbumInfoModel item(String name, int expired) {
        AlbumInfoModel model = new AlbumInfoModel();
        model.name = name;
        model.isExpired = expired;
        return model;
    }

    /**
     * Lays the RecyclerView out by hand at 800 by 1200 so all three rows exist and getChildAt(i)
     * is the row at position i.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1200);
    }

    @Test
    public void tapPlaysAnItemAndExpiredItemsStayRefused() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<AlbumInfoModel> list = List.of(item("One", 0), item("Two", 1), item("Three", 0));
        VideoAlbumDialogFragment dialog = new VideoAlbumDialogFragment(list, true);
        List<Integer> clicked = new ArrayList<>();
        dialog.setOnAlbumItemClickListener(clicked::add);
        dialog.show(activity.getSupportFragmentManager(), "album");
        // Idling runs the fragment transaction queued by show; before that, getDialog would still
        // be null.
        ShadowLooper.idleMainLooper();
        // Marks position 0 as the current album, which the first row's selected icon then shows.
        dialog.updateList(0);
        RecyclerView rv = dialog.getDialog().findViewById(R.id.album_recycler);
        layout(rv);
        assertEquals("Three", ((TextView) rv.getChildAt(2).findViewById(R.id.album_item_tv)).getText().toString());
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.album_selected_icon_iv).getVisibility());

        // The expired row gives the expired toast and, as the final list of clicks shows, never
        // reaches the listener.
        rv.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.bjy_pb_is_expired), ShadowToast.getTextOfLatestToast());
        // Tapping the current row 0 is not reported either, so the listener only ever receives 2.
        rv.getChildAt(0).performClick();
        rv.getChildAt(2).performClick();
        // A second layout pass rebinds the rows so the moved selection shows: row 0 loses the icon
        // and row 2 gains it.
        layout(rv);
        assertEquals(List.of(2), clicked);
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.album_selected_icon_iv).getVisibility());
        assertEquals(View.VISIBLE, rv.getChildAt(2).findViewById(R.id.album_selected_icon_iv).getVisibility());
    }
}
