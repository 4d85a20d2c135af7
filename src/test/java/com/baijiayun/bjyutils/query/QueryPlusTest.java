/*
 * Checks that a QueryPlus chain acts on the view found by id and skips calls that don't fit that
 * view's type. It also checks that the lookup stays cached until clearRefCache, and that on a
 * missing view some calls do nothing while others throw.
 */
package com.baijiayun.bjyutils.query;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.*;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class QueryPlusTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chainsActOnTheLookedUpViewAndSkipWrongTypes() {
        FrameLayout root = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setId(1);
        root.addView(title);
        QueryPlus $ = QueryPlus.with(root);
        // image() on a TextView must leave the chain going, so gone() still applies to the same
        // view.
        $.id(1).text("Hello").setTextColor(Color.RED).image(android.R.drawable.ic_delete).gone();
        assertEquals("Hello", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(View.GONE, title.getVisibility());

        TestObserver<Integer> clicks = $.id(1).clicks().test();
        title.performClick();
        clicks.assertValue(1);

        root.removeView(title);
        // The cache still returns the removed view; the lookup only misses after clearRefCache.
        assertSame(title, $.id(1).view());
        $.clearRefCache();
        assertNull($.id(1).visible().view());
        assertThrows(NullPointerException.class, $::clicks);
        assertThrows(NullPointerException.class, () -> $.background(Color.BLUE));
    }
}
