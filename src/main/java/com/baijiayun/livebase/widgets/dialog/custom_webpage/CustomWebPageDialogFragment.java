/*
 * Adds to the web page dialog a listener that is told about each load and each confirmed close,
 * and places the window from fractional arguments. Width and height are screen fractions, and x
 * and y are offsets from the top-left corner.
 */
package com.baijiayun.livebase.widgets.dialog.custom_webpage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.baijiayun.bjyutils.screen.DisplayUtils;
import com.baijiayun.livebase.R;
import com.tencent.smtt.sdk.WebView;

public class CustomWebPageDialogFragment extends BaseWebViewDialogFragment {
  private Callback listener;

  @Override
  public void loadUrl(String url) {
    super.loadUrl(url);
    if (listener != null) {
      listener.onShow(mWebView, url);
    }
  }

  @Override
  protected void closeDialogFragment() {
    super.closeDialogFragment();
    if (listener != null) {
      listener.onClose(mWebView);
    }
  }

  @Override
  protected void setWindowParams(WindowManager.LayoutParams params) {
    // A missing or out-of-range size fills the screen.
    int width = WindowManager.LayoutParams.MATCH_PARENT, height = WindowManager.LayoutParams.MATCH_PARENT, x = 0, y = 0;
    if (getArguments() != null) {
      // Only a fraction strictly between 0 and 1 is used. For example, 0.8 on a 1080-pixel-wide
      // screen gives 864 pixels, while 0 or 1 leaves the width at MATCH_PARENT.
      if (getArguments().getFloat("width") > 0 && getArguments().getFloat("width") < 1)
        width = (int) (DisplayUtils.getScreenWidthPixels(getContext()) * getArguments().getFloat("width"));

      if (getArguments().getFloat("height") > 0 && getArguments().getFloat("height") < 1)
        height = (int) (DisplayUtils.getScreenHeightPixels(getContext()) * getArguments().getFloat("height"));

      // x and y are not range-checked. For example, an x of 0.1 on a 1080-pixel screen places the
      // window 108 pixels from the left edge.
      x = (int) (DisplayUtils.getScreenWidthPixels(getContext()) * getArguments().getFloat("x"));
      y = (int) (DisplayUtils.getScreenHeightPixels(getContext()) * getArguments().getFloat("y"));
    }

    params.width = width;
    params.height = height;
    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.x = x;
    params.y = y;
    params.windowAnimations = R.style.BJYLiveBaseSendMsgDialogAnim;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared after super.onDestroy so the listener is not held past the fragment's life.
    listener = null;
  }

  public void setListener(Callback listener) {
    this.listener = listener;
  }

  public interface Callback {
    void onShow(WebView webView, String url);

    void onClose(WebView webView);
  }
}
