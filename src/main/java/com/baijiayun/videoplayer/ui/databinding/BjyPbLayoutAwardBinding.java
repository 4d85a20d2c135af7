/*
 * Binds the award layout's gift and light ImageViews. Unlike the other bindings, inflate requires
 * a parent and inflates straight into it. It then binds that parent, so getRoot returns the
 * caller's parent, not a newly built view.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.baijiayun.videoplayer.ui.R;

public final class BjyPbLayoutAwardBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ImageView ivLight;

  private BjyPbLayoutAwardBinding(@NonNull View rootView, @NonNull ImageView ivGift, @NonNull ImageView ivLight) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.ivLight = ivLight;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutAwardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a parent and no attach flag the inflater adds the layout's views into parent.
    inflater.inflate(R.layout.bjy_pb_layout_award, parent);
    // Lookups run over the whole parent, so they search any other children it already had as well.
    return bind(parent);
  }

  @NonNull
  public static BjyPbLayoutAwardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing view breaks out with id still set, and the error below names it.
      id = R.id.iv_gift;
      ImageView ivGift = rootView.findViewById(id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView ivLight = rootView.findViewById(id);
      if (ivLight == null) {
        break missingId;
      }

      return new BjyPbLayoutAwardBinding((View) rootView, ivGift, ivLight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
