/*
 * Binds one key-frame list row: a LinearLayout root holding an image, a name text, a time text and
 * an open_name ImageView. inflate builds the row and passes it to bind, which finds the four views
 * in that order. The first one missing ends binding with a NullPointerException naming its
 * resource, so a returned binding has all four views.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.baijiayun.videoplayer.ui.R;

public final class BjyPbPlayerItemKeyFrameBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView keyFrameImageIv;

  @NonNull
  public final TextView keyFrameNameTv;

  @NonNull
  public final TextView keyframeTimeTv;

  @NonNull
  public final ImageView openName;

  private BjyPbPlayerItemKeyFrameBinding(@NonNull LinearLayout rootView, @NonNull ImageView keyFrameImageIv, @NonNull TextView keyFrameNameTv, @NonNull TextView keyframeTimeTv, @NonNull ImageView openName) {
    this.rootView = rootView;
    this.keyFrameImageIv = keyFrameImageIv;
    this.keyFrameNameTv = keyFrameNameTv;
    this.keyframeTimeTv = keyframeTimeTv;
    this.openName = openName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbPlayerItemKeyFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbPlayerItemKeyFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row takes layout params from parent but is attached only by addView below, so
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.bjy_pb_player_item_key_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbPlayerItemKeyFrameBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching; a null result breaks out with that id, so the
    // message names the first missing view, e.g. keyframe_time_tv when only that one is absent.
    missingId: {
      id = R.id.key_frame_image_iv;
      ImageView keyFrameImageIv = rootView.findViewById(id);
      if (keyFrameImageIv == null) {
        break missingId;
      }

      id = R.id.key_frame_name_tv;
      TextView keyFrameNameTv = rootView.findViewById(id);
      if (keyFrameNameTv == null) {
        break missingId;
      }

      id = R.id.keyframe_time_tv;
      TextView keyframeTimeTv = rootView.findViewById(id);
      if (keyframeTimeTv == null) {
        break missingId;
      }

      id = R.id.open_name;
      ImageView openName = rootView.findViewById(id);
      if (openName == null) {
        break missingId;
      }

      // Reached only when all four views were found; a root that is not a LinearLayout throws
      // ClassCastException.
      return new BjyPbPlayerItemKeyFrameBinding((LinearLayout) rootView, keyFrameImageIv, keyFrameNameTv, keyframeTimeTv, openName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
