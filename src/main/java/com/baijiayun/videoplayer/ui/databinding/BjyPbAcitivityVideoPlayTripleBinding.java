/*
 * Gives typed access to the views of the triple video layout: a FrameLayout root that is also
 * videoRootContainer, a TripleVideoContainer on the left, two FrameLayouts on the right and a
 * switch ImageView. inflate builds the layout and passes it to bind. bind looks each child up by
 * id and throws on the first one that is missing, so any instance it returns holds only non-null
 * views.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.baijiayun.videoplayer.ui.widget.TripleVideoContainer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.baijiayun.videoplayer.ui.R;

public final class BjyPbAcitivityVideoPlayTripleBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout videoRootContainer;

  @NonNull
  public final TripleVideoContainer leftContainer;

  @NonNull
  public final FrameLayout rightBottomContainer;

  @NonNull
  public final FrameLayout rightTopContainer;

  @NonNull
  public final ImageView switchIv;

  private BjyPbAcitivityVideoPlayTripleBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout videoRootContainer, @NonNull TripleVideoContainer leftContainer, @NonNull FrameLayout rightBottomContainer, @NonNull FrameLayout rightTopContainer, @NonNull ImageView switchIv) {
    this.rootView = rootView;
    this.videoRootContainer = videoRootContainer;
    this.leftContainer = leftContainer;
    this.rightBottomContainer = rightBottomContainer;
    this.rightTopContainer = rightTopContainer;
    this.switchIv = switchIv;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbAcitivityVideoPlayTripleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbAcitivityVideoPlayTripleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is done by
    // addView below, and with attachToParent true a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.bjy_pb_acitivity_video_play_triple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbAcitivityVideoPlayTripleBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding that view's id, so the error
    // names the first missing view; for example, with right_top_container absent the message
    // carries that id's resource name.
    missingId: {
      // The root itself serves as this container, so a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout videoRootContainer = (FrameLayout) rootView;

      id = R.id.left_container;
      TripleVideoContainer leftContainer = rootView.findViewById(id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.right_bottom_container;
      FrameLayout rightBottomContainer = rootView.findViewById(id);
      if (rightBottomContainer == null) {
        break missingId;
      }

      id = R.id.right_top_container;
      FrameLayout rightTopContainer = rootView.findViewById(id);
      if (rightTopContainer == null) {
        break missingId;
      }

      id = R.id.switch_iv;
      ImageView switchIv = rootView.findViewById(id);
      if (switchIv == null) {
        break missingId;
      }

      return new BjyPbAcitivityVideoPlayTripleBinding((FrameLayout) rootView, videoRootContainer, leftContainer, rightBottomContainer, rightTopContainer, switchIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
