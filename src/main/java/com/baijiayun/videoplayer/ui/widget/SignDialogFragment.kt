/*
 * Fills a dialog that back and outside touches can't close, using the sign model held in the
 * activity-scoped VideoPlayViewModel, so that model's showSignDialog value must be set before the
 * dialog is shown. The sign button is the only way out; it dismisses the dialog first and then
 * reports the sign to the view model.
 */
package com.baijiayun.videoplayer.ui.widget

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.viewmodel.VideoPlayViewModel

/**
 * The sign-in stop: shows the due sign model's texts; signing closes it and playback goes on.
 */
class SignDialogFragment : BaseDialogFragment() {
    /**
     * Scoped to the activity, so this is the same VideoPlayViewModel instance the player screen
     * holds; the factory only runs when none exists yet.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), BaseViewModelFactory { VideoPlayViewModel() }).get(VideoPlayViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.bjy_pb_dialog_sign

    override fun isCanceled() = false

    override fun isCanceledOnTouchOutside() = false

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        val signTv = contentView.findViewById<TextView>(R.id.sign_tv)
        viewModel.showSignDialog.value?.let {
            if (!TextUtils.isEmpty(it.content)) contentView.findViewById<TextView>(R.id.sign_content_tv).text = it.content
            if (!TextUtils.isEmpty(it.positiveText)) signTv.text = it.positiveText
        }
        signTv.setOnClickListener {
            dismissAllowingStateLoss()
            viewModel.onSigned()
        }
    }
}
