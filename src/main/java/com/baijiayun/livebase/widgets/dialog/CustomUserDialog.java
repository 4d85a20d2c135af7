/*
 * A fixed-width dialog fragment that shows a logo, a title, a content text and two buttons, filled
 * from a CustomUserModel passed as a Serializable argument under the key "CustomUserDialog".
 * onViewCreated binds the layout, styles both buttons and fills only the fields that have
 * non-empty values, so the rest keep the layout's text. Button clicks are forwarded to listeners
 * set through the two setters and do not dismiss the dialog. setWindowParams dims and sizes the
 * window, and onStart gives it a rounded background.
 */
package com.baijiayun.livebase.widgets.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.baijiayun.bjyutils.drawable.DrawableBuilder;
import com.baijiayun.bjyutils.kt.UtilsKt;
import com.bumptech.glide.Glide;
import com.baijiayun.livebase.R;
import com.baijiayun.livebase.base.BaseDialogFragment;
import com.baijiayun.livebase.databinding.DialogCustomUserBinding;
import com.baijiayun.livebase.models.CustomUserModel;

import java.io.Serializable;
import java.util.Objects;

public class CustomUserDialog extends BaseDialogFragment {
    /**
     * Valid only between onViewCreated and onDestroyView; it is cleared there so the fragment
     * drops its view references.
     */
    protected DialogCustomUserBinding binding;

    protected CustomUserModel customUserModel;
    private View.OnClickListener onPositiveClickListener;
    private View.OnClickListener onNegativeClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_custom_user;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {

    }

    @Override
    protected boolean isCanceled() {
        return false;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideTitleBar();
        binding = DialogCustomUserBinding.bind(view);
        // The navigate button gets a 4dp-rounded outline only, while the positive button gets a
        // solid fill.
        binding.navigateTv.setBackground(new DrawableBuilder()
                .cornerRadius(UtilsKt.getDp(4))
                .strokeWidth(UtilsKt.getDp(1))
                .strokeColor(0xffdcdee2)
                .build());
        binding.positiveTv.setBackground(new DrawableBuilder()
                .cornerRadius(UtilsKt.getDp(4))
                .solidColor(0xff1e5eff)
                .build());
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("CustomUserDialog");
            // A missing argument, or one of another type, leaves every view as the layout defines
            // it.
            if (serializable instanceof CustomUserModel) {
                customUserModel = (CustomUserModel) serializable;
                // A resource id takes priority over a URL. A URL is loaded only if it starts with
                // "http", which also covers https. With neither, the layout's image stays.
                if (customUserModel.logoResId != 0) {
                    binding.logoIv.setImageResource(customUserModel.logoResId);
                } else if (!TextUtils.isEmpty(customUserModel.logoUrl) && customUserModel.logoUrl.startsWith("http")) {
                    Glide.with(view.getContext())
                            .load(customUserModel.logoUrl)
                            .into(binding.logoIv);
                }
                if (!TextUtils.isEmpty(customUserModel.title)) {
                    binding.titleTv.setText(customUserModel.title);
                }
                if (!TextUtils.isEmpty(customUserModel.content)) {
                    binding.contentTv.setText(customUserModel.content);
                }
                if (!TextUtils.isEmpty(customUserModel.positiveText)) {
                    binding.positiveTv.setText(customUserModel.positiveText);
                }
                if (!TextUtils.isEmpty(customUserModel.navigateText)) {
                    binding.navigateTv.setText(customUserModel.navigateText);
                }
            }
        }
        // The listener fields are read at click time, so the setters still work when called after
        // the view is created.
        binding.positiveTv.setOnClickListener(v -> {
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onClick(v);
            }
        });
        binding.navigateTv.setOnClickListener(v -> {
            if (onNegativeClickListener != null) {
                onNegativeClickListener.onClick(v);
            }
        });
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams lp) {
        // This dims the content behind the dialog by half and fixes the width at 320dp, centering
        // the dialog.
        lp.dimAmount = 0.5f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.width = UtilsKt.getDp(320);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull makes a drawable resource that fails to load throw here instead of
        // passing null to the builder.
        getDialog().getWindow().setBackgroundDrawable(new DrawableBuilder()
                .baseDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bjy_base_bg_custom_dialog, null)))
                .cornerRadius(UtilsKt.getDp(4))
                .build());
    }

    /**
     * Receives the clicked positive view; the dialog is not dismissed automatically.
     */
    public void setOnPositiveClickListener(View.OnClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public void setOnNegativeClickListener(View.OnClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
    }
}
