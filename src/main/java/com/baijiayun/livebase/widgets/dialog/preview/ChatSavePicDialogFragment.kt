package com.baijiayun.livebase.widgets.dialog.preview

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.livebase.R
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livebase.utils.LiveBaseUtils

import io.reactivex.disposables.Disposable

class ChatSavePicDialogFragment(private val pictureUrl: String) : BaseDialogFragment() {
    private var savePictureDisposable: Disposable? = null
    override fun getLayoutId(): Int {
        return R.layout.bjy_dialog_chat_save_pic
    }

    override fun getContentBackgroundColor(): Int {
        return ContextCompat.getColor(contextReference, R.color.base_transparent)
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        `$`.id(R.id.dialog_save_pic).clicked {
            savePictureDisposable = LiveBaseUtils.savePictureToGallery(activity, pictureUrl)
                .subscribe {
                    RxUtils.dispose(savePictureDisposable)
                    dismissAllowingStateLoss()
                }
        }
        `$`.id(R.id.dialog_save_pic_cancel).clicked { dismissAllowingStateLoss() }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        val screenWidth = DisplayUtils.getScreenWidthPixels(contextReference)
        val screenHeight = DisplayUtils.getScreenHeightPixels(contextReference)
        windowParams.width = screenWidth
            .coerceAtMost(screenHeight)
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        windowParams.x = 0
        windowParams.y = 0
        windowParams.windowAnimations = R.style.BJYLiveBaseSendMsgDialogAnim
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
