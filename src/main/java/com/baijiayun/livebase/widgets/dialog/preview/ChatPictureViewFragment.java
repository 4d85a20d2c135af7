/*
 * Shows chat pictures full screen in a ViewPager, built from the "url" list and opened at the
 * "pos" index. Each page loads its image with Glide, as an animated GIF or as a URL scaled to the
 * screen size. A loading label either turns into a failure message or hides once the image
 * arrives. On a page, a long press calls callback.save, a tap dismisses the dialog, and the
 * courseware button, shown only to teachers or assistants, calls callback.toCourseware and then
 * locks itself for two seconds. destroyItem undoes each page's timer, Glide request and view.
 */
package com.baijiayun.livebase.widgets.dialog.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.baijiayun.bjyutils.reactivex.RxUtils;
import com.baijiayun.bjyutils.screen.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.baijiayun.livebase.R;
import com.baijiayun.livebase.base.BaseDialogFragment;
import com.baijiayun.livebase.utils.AliCloudImageUtil;
import uk.co.senab.photoview.PhotoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 大图浏览
 */
public class ChatPictureViewFragment extends BaseDialogFragment {
  @Override
  protected int getLayoutId() {
    return R.layout.layout_chat_image_preview;
  }

  @Override
  protected int getContentBackgroundColor() {
    // A transparent content background lets the dimmed window behind show around the images.
    return ContextCompat.getColor(contextReference, R.color.base_transparent);
  }

  @Override
  protected void init(Bundle savedInstanceState, Bundle layerSavedData) {
    hideTitleBar();
    PreviewViewpager viewpager = (PreviewViewpager) $.id(R.id.chat_preview_viewpager).view();
    // When there are no arguments the adapter stays null, so the pager has no pages.
    ChatPicturePagerAdapter adapter = null;
    if (getArguments() != null) {
      adapter = new ChatPicturePagerAdapter(getArguments().getStringArrayList("url"));
    }
    viewpager.setAdapter(adapter);
    // Without a "pos" entry, as with the one-argument newInstance, getInt returns 0 and the first
    // image is shown.
    viewpager.setCurrentItem(getArguments().getInt("pos"));
  }

  @Override
  protected void setWindowParams(WindowManager.LayoutParams params) {
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    // Darkens the screen behind the viewer to 85 percent.
    params.dimAmount = 0.85f;
    params.gravity = Gravity.CENTER;
    params.windowAnimations = R.style.BJYViewBigPicAnim;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    callback = null;
  }

  public static ChatPictureViewFragment newInstance(ArrayList<String> uris, int pos, boolean isTeacherOrAssistant) {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("url", uris);
    bundle.putInt("pos", pos);
    bundle.putBoolean("isTeacherOrAssistant", isTeacherOrAssistant);
    ChatPictureViewFragment fragment = new ChatPictureViewFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Stores no "pos" or "isTeacherOrAssistant", so the viewer opens at index 0 with the courseware
   * button hidden.
   */
  public static ChatPictureViewFragment newInstance(ArrayList<String> uris) {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("url", uris);
    ChatPictureViewFragment fragment = new ChatPictureViewFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public interface Callback {
    void save(String url);

    void toCourseware(String url);
  }

  /**
   * Empty implementation, so callers override only the method they need.
   */
  public static class SimpleChatPicCallback implements Callback {
    @Override
    public void save(String url) {

    }

    @Override
    public void toCourseware(String url) {

    }
  }

  /**
   * The object the pager holds for each page. rootView is matched in isViewFromObject, and
   * disposableOfClicked holds a pending re-enable timer for destroyItem to cancel.
   */
  static class ViewHolder {
    View rootView;
    PhotoView photoView;
    Disposable disposableOfClicked;
  }

  private Callback callback;

  class ChatPicturePagerAdapter extends PagerAdapter {
    List<String> data;

    ChatPicturePagerAdapter(List<String> datas) {
      data = datas;
    }

    @Override
    public int getCount() {
      // A null list gives zero pages.
      return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == ((ViewHolder) object).rootView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      final Context context = container.getContext();
      final View rootView = LayoutInflater.from(context).inflate(R.layout.item_chat_image_preview, container, false);
      final PhotoView photoView = rootView.findViewById(R.id.lp_dialog_big_picture_img);
      final TextView tvLoading = rootView.findViewById(R.id.lp_dialog_big_picture_loading_label);
      final ImageView toCoursewareBtn = rootView.findViewById(R.id.picture_to_courseware_btn);
      if (getArguments() != null) {
        // Without arguments the button keeps the visibility set in the layout.
        toCoursewareBtn.setVisibility(getArguments().getBoolean("isTeacherOrAssistant") ? View.VISIBLE : View.GONE);
      }
      final String url = data.get(position);
      // The match is case-sensitive, so a URL ending in ".GIF" goes through the scaled still-image
      // path.
      if (url.endsWith(".gif")) {
        Glide.with(ChatPictureViewFragment.this).asGif().load(url).listener(new RequestListener<GifDrawable>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                                      boolean isFirstResource) {
            // getString needs an attached fragment, so the failure text is skipped after detach.
            if (getActivity() != null) {
              tvLoading.setText(getString(R.string.live_image_loading_fail));
            }
            // Returning false lets Glide still deliver the error or resource to the PhotoView as
            // usual.
            return false;
          }

          @Override
          public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
            tvLoading.setVisibility(View.GONE);
            return false;
          }
        }).into(photoView);
      } else {
        // Still images are requested through AliCloudImageUtil.getScaledUrl at the screen's width
        // and height in pixels.
        Glide.with(ChatPictureViewFragment.this).load(AliCloudImageUtil.getScaledUrl(url, "m_mfit", DisplayUtils.getScreenWidthPixels(context), DisplayUtils.getScreenHeightPixels(context))).listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                      boolean isFirstResource) {
            if (getActivity() != null) {
              tvLoading.setText(getString(R.string.live_image_loading_fail));
            }
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
            tvLoading.setVisibility(View.GONE);
            return false;
          }
        }).into(photoView);
      }

      final ViewHolder holder = new ViewHolder();
      holder.photoView = photoView;
      holder.rootView = rootView;

      photoView.setOnLongClickListener(v -> {
        if (callback != null) {
          callback.save(url);
        }
        // Returning true consumes the long press.
        return true;
      });

      setDismissListener(photoView);
      toCoursewareBtn.setOnClickListener(v -> {
        // Ignores clicks until the image has loaded into the view.
        if (photoView.getDrawable() == null) {
          return;
        }
        // 避免连续点
        toCoursewareBtn.setEnabled(false);
        if (callback != null) {
          callback.toCourseware(url);
        }
        // Re-enables the button on the main thread after two seconds. The disposable is kept so
        // that destroyItem can cancel the timer if the page goes away first.
        holder.disposableOfClicked = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> toCoursewareBtn.setEnabled(true));

      });
      container.addView(rootView);
      return holder;
    }

    private void setDismissListener(PhotoView photoView) {
      // A tap anywhere on the picture closes the viewer, even after the state has been saved.
      photoView.setOnViewTapListener((view, x, y) -> dismissAllowingStateLoss());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      ViewHolder viewHolder = (ViewHolder) object;
      // Cancels any pending re-enable and the Glide request before removing the page, so neither
      // touches a view that has been removed.
      RxUtils.dispose(viewHolder.disposableOfClicked);
      Glide.with(container).clear(viewHolder.photoView);
      container.removeView(viewHolder.rootView);
    }
  }
}
