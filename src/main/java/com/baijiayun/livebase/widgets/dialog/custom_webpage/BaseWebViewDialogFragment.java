/*
 * Hosts a web page in a dialog that the user cannot cancel. It loads the "url" argument, shows a
 * progress bar while pages load and puts each page title in the title bar. The title-bar close
 * button opens a confirmation dialog, and confirming calls closeDialogFragment, a hook that
 * subclasses fill in. The web clients must be set up before the first load, which init does in
 * that order. onDestroy destroys the web view, dismisses any open confirmation and sets
 * isDestroyed, so a page that finishes late leaves the views alone.
 */
package com.baijiayun.livebase.widgets.dialog.custom_webpage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.baijiayun.livebase.R;
import com.baijiayun.livebase.base.BaseDialogFragment;
import com.baijiayun.livebase.utils.ThemeDataUtil;
import com.baijiayun.livebase.widgets.view.webview.BJWebViewImpl;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BaseWebViewDialogFragment extends BaseDialogFragment {
  /**
   * Passed to enableJavaScript together with this fragment.
   */
  private static final String WINDOW_NAME = "bjlapp";
  protected BJWebViewImpl mWebView;
  private boolean isDestroyed = false;
  private AlertDialog dialog;

  @Override
  protected int getLayoutId() {
    return R.layout.bjy_base_fragment_webpage;
  }

  @Override
  protected void init(Bundle savedInstanceState, Bundle layerSavedData) {
    // Without arguments no web client is set up and nothing loads, so mWebView stays null, which
    // onDestroy allows for.
    if (getArguments() != null) {
      initWebClient();
      loadUrl(getArguments().getString("url"));
    }
    // Runs whether or not there are arguments, so the back key and outside taps never dismiss this
    // dialog.
    setCancelable(false);
  }

  /**
   * Passing true shows the title-bar edit button, labelled as close, and makes it open the
   * confirmation dialog; passing false hides that button.
   */
  public void setCloseBtnStatus(boolean isShowConfirmDialog) {
    if (isShowConfirmDialog) {
      if (isQueryPlusNull()) {
        return;
      }
      editable(true);
      editText(getString(R.string.live_quiz_close));
      editClick(v -> {
        showCloseDlg();
      });
    } else {
      editable(false);
    }
  }

  private void showCloseDlg() {
    // Kept in a field so that onDestroy can dismiss it if it is still showing.
    dialog = new AlertDialog.Builder(getActivity())
        .setMessage(R.string.live_quiz_dialog_tip)
        .setPositiveButton(R.string.live_quiz_dialog_confirm, (dialog, which) -> {
          dialog.dismiss();
          closeDialogFragment();
        })
        .setNegativeButton(R.string.live_quiz_dialog_cancel, (dialog, which) -> dialog.dismiss())
        .create();
    dialog.show();
    // AlertDialog creates its buttons only when shown, so this recolouring has to come after
    // show().
    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        .setTextColor((ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color)));
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        .setTextColor((ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color)
        ));
  }

  /**
   * Called only after the user confirms closing. It does nothing here, so the base class never
   * dismisses itself.
   */
  protected void closeDialogFragment() {

  }

  private void initWebClient() {
    // Looks up the inflated layout, so this must run after the fragment's view exists.
    mWebView = (BJWebViewImpl) $.id(R.id.base_webview).view();

    mWebView.enableJavaScript(this, WINDOW_NAME);
    mWebView.enableCache();
    setCloseBtnStatus(true);
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView webView, int newProgress) {
        ((ProgressBar) $.id(R.id.pb_web_view_quiz).view()).setProgress(newProgress);
        super.onProgressChanged(webView, newProgress);
      }

      @Override
      public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // Shows the page's title in the dialog's own title bar.
        title(title);
      }
    });

    mWebView.setWebViewClient(new BJWebViewImpl.BJWebViewClient() {
      @Override
      public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        $.id(R.id.pb_web_view_quiz).visible();
      }

      @Override
      public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Skips the view lookup once onDestroy has run.
        if (isDestroyed)
          return;
        $.id(R.id.pb_web_view_quiz).gone();
      }

      @Override
      public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // A failed SSL handshake leaves the progress bar visible; any other error hides it.
        if (webResourceError.getErrorCode() != ERROR_FAILED_SSL_HANDSHAKE) {
          $.id(R.id.pb_web_view_quiz).gone();
        }
      }

      @Override
      public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The older callback signature follows the same SSL rule, so both error paths behave
        // alike.
        if (errorCode != ERROR_FAILED_SSL_HANDSHAKE) {
          $.id(R.id.pb_web_view_quiz).gone();
        }
      }
    });
  }

  public void loadUrl(String url) {
    // A null or empty URL is ignored.
    if (!TextUtils.isEmpty(url)) {
      ((WebView) $.id(R.id.base_webview).view()).loadUrl(url);
    }
  }

  @Override
  public void onDestroy() {
    // The web view is torn down before super.onDestroy, and the confirmation is cleared so it does
    // not outlive the fragment.
    if (mWebView != null) {
      mWebView.destroy();
    }
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }
    super.onDestroy();
    isDestroyed = true;
  }
}
