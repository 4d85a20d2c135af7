package com.baijiayun.videoplayer.ui.widget

import com.baijiayun.livebase.widgets.dialog.CustomUserDialog

/**
 * Tells the user that dragging past the watched time is not allowed, with the texts of the
 * config's dragControllerModel; back or an outside touch closes it.
 */
class DragControllerDialog : CustomUserDialog() {
    /**
     * Back and an outside touch both close it, since the dialog only informs.
     */
    override fun isCanceled() = true

    override fun isCanceledOnTouchOutside() = true
}
