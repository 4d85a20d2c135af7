/*
 * Opens web-page dialog fragments in a Robolectric activity and checks the page load, the window
 * size and the close path. The first test passes a URL and size fractions as arguments, then
 * follows a close click through its confirmation dialog to the listener. The second shows the base
 * fragment with no arguments and expects no web view.
 */
package com.baijiayun.livebase.widgets.dialog.custom_webpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.*;

import com.baijiayun.livebase.R;
import com.baijiayun.livebase.widgets.view.webview.BJWebViewImpl;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomWebPageDialogFragmentTest {
    @Test
    public void pageOpensSizedByFractionsAndConfirmedCloseReachesListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomWebPageDialogFragment fragment = new CustomWebPageDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1:9/quiz.html");
        // A width fraction of 0.5 expects half the display width, for example 160 of 320 pixels. A
        // height fraction above 1, such as 1.5, is expected to come out as -1, the MATCH_PARENT
        // value.
        args.putFloat("width", 0.5f);
        args.putFloat("height", 1.5f);
        fragment.setArguments(args);
        String[] shown = new String[1];
        WebView[] closed = new WebView[1];
        // Array slots let the anonymous callback record what it received: onShow should get the
        // argument URL, and onClose should get the fragment's web view.
        fragment.setListener(new CustomWebPageDialogFragment.Callback() {
            @Override
            public void onShow(WebView webView, String url) {
                shown[0] = url;
            }

            @Override
            public void onClose(WebView webView) {
                closed[0] = webView;
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "web");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:9/quiz.html", shown[0]);
        // Without the X5 core (as under Robolectric) the X5 WebView wraps the system WebView.
        android.webkit.WebView system = (android.webkit.WebView) fragment.mWebView.getView();
        assertEquals("http://127.0.0.1:9/quiz.html", shadowOf(system).getLastLoadedUrl());
        assertSame(fragment, shadowOf(system).getJavascriptInterface("bjlapp"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, fragment.getDialog().getWindow().getAttributes().width);
        assertEquals(-1, fragment.getDialog().getWindow().getAttributes().height);

        TextView close = fragment.requireView().findViewById(R.id.dialog_base_edit);
        assertEquals(activity.getString(R.string.live_quiz_close), close.getText().toString());
        // The close button does not close directly. It raises an alert, and only that alert's
        // positive button leads to onClose once the looper is idled.
        close.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed[0] instanceof BJWebViewImpl);
    }

    @Test
    public void shownWithoutArgumentsLoadsNothingAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseWebViewDialogFragment fragment = new BaseWebViewDialogFragment();
        fragment.show(activity.getSupportFragmentManager(), "web");
        shadowOf(Looper.getMainLooper()).idle();
        // Without a URL argument no web view is created, yet dismiss must still remove the
        // fragment.
        assertNull(fragment.mWebView);
        fragment.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
    }
}
