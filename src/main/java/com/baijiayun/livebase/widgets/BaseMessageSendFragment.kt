/*
 * Base dialog for typing a chat message, with an optional emoji panel. Subclasses assign the view
 * fields and supply the icons, a text watcher and the emoji list. onViewCreated sets up the window
 * and listeners, then in a posted runnable opens either the soft keyboard or the emoji panel. The
 * choice depends on the SHOW_EMOJI argument and on whether any emoji exist. isShowEmojiPanel
 * records which input is showing: the emoji button toggles it, and focusing the text field clears
 * it. Sending through the button or the IME send action passes the text to Callback, dismisses the
 * dialog and clears the field.
 */
package com.baijiayun.livebase.widgets

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.baijiayun.bjyutils.keyboard.KeyboardUtils
import com.baijiayun.bjyutils.widgets.SimpleTextWatcher
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livebase.models.LPExpressionModel
import com.baijiayun.livebase.widgets.emoji.EmojiFragment
import com.baijiayun.livebase.widgets.emoji.EmojiPresenter

abstract class BaseMessageSendFragment : BaseDialogFragment() {

    companion object {
        /**
         * Argument key, where true asks to open with the emoji panel instead of the keyboard.
         */
        const val SHOW_EMOJI = "SHOW_EMOJI"
    }

    private var callback: Callback? = null
    /**
     * Held so onDestroyView removes the same watcher instance that initEditText added.
     */
    private var textWatcher: SimpleTextWatcher? = null
    /**
     * True while the emoji panel is the active input and false while the keyboard is.
     */
    private var isShowEmojiPanel: Boolean = false
    /**
     * Created on first show and reused, so later shows re-add the same fragment instance.
     */
    private var mEmojiFragment: EmojiFragment? = null


    /**
     * These lateinit views must be assigned before onViewCreated reaches initSendTextView, or
     * reading them throws.
     */
    protected lateinit var etMsgSend: EditText
    protected lateinit var tvSend: TextView
    protected lateinit var ivChatEmoji: ImageView
    /**
     * When null, showEmojiFragment and hideEmojiFragment do nothing.
     */
    protected var emojiContainer: FrameLayout? = null

    abstract fun getEmojiIcon(): Drawable?
    abstract fun getKeyboardIcon(): Drawable?
    abstract fun getTextWatcher(): SimpleTextWatcher
    /**
     * A null or empty result hides the emoji button and makes the dialog open on the keyboard even
     * if SHOW_EMOJI is true.
     */
    abstract fun getEmojiList(): List<LPExpressionModel>?

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {

    }

    open fun setEmojiList(list: List<LPExpressionModel>?) {
    }

    fun setCallback(cb: Callback? = null) {
        callback = cb
    }

    interface Callback {
        fun sendMessage(msg: String)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //清除系统UI标志
        dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        hideTitleBar()
        contentBackgroundColor(Color.TRANSPARENT)
        initSendTextView()
        initEditText()
        initEmojiView()
        isShowEmojiPanel = arguments?.getBoolean(SHOW_EMOJI) ?: false
        // Posted, so it runs after the setup above finishes. For example, SHOW_EMOJI true with an
        // empty list takes the else branch: keyboard shown, button GONE.
        view.post {
            if (isShowEmojiPanel && !getEmojiList().isNullOrEmpty()) {
                KeyboardUtils.hideSoftInput(etMsgSend)
                showEmojiFragment()
                ivChatEmoji.setImageDrawable(getKeyboardIcon())
                ivChatEmoji.visibility = View.VISIBLE
            } else {
                KeyboardUtils.showSoftInput(etMsgSend)
                hideEmojiFragment()
                ivChatEmoji.setImageDrawable(getEmojiIcon())
                ivChatEmoji.visibility = if (getEmojiList().isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    protected open fun initSendTextView() {
        tvSend.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)),
                intArrayOf(Color.parseColor("#FFDADADA"), Color.parseColor("#FF1A54E5"))
            )
        )
        tvSend.setOnClickListener {
            // The button sends whatever text is present, empty included; the IME path below checks
            // for non-empty text first.
            callback?.sendMessage(etMsgSend.text.toString())
            dismissAllowingStateLoss()
            etMsgSend.setText("")
        }
    }

    protected open fun initEditText() {
        etMsgSend.addTextChangedListener(getTextWatcher().also {
            textWatcher = it
        })
        etMsgSend.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND && etMsgSend.text.toString().isNotEmpty()) {
                callback?.sendMessage(etMsgSend.text.toString())
                dismissAllowingStateLoss()
                etMsgSend.setText("")
            }
            // Returning true consumes every editor action, not only send.
            true
        }
        etMsgSend.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Focusing the field switches back from emoji mode; the keyboard itself comes from
                // the focus.
                if (isShowEmojiPanel) {
                    hideEmojiFragment()
                    ivChatEmoji.setImageDrawable(getEmojiIcon())
                    isShowEmojiPanel = false
                }
            }
        }
    }

    protected open fun initEmojiView() {
        ivChatEmoji.setOnClickListener {
            if (isShowEmojiPanel) {
                KeyboardUtils.showSoftInput(etMsgSend)
                hideEmojiFragment()
                ivChatEmoji.setImageDrawable(getEmojiIcon())
            } else {
                KeyboardUtils.hideSoftInput(etMsgSend)
                showEmojiFragment()
                ivChatEmoji.setImageDrawable(getKeyboardIcon())
                etMsgSend.clearFocus()
            }
            // Flipped after the branch, because the branch reads the old value.
            isShowEmojiPanel = !isShowEmojiPanel
        }
    }

    /**
     * 显示表情面板
     */
    protected fun showEmojiFragment() {
        emojiContainer?.apply {
            val fragment = mEmojiFragment
            // Adds the fragment only if it is not already attached, so repeated shows never stack
            // copies; each add gets a fresh presenter.
            if (fragment == null || !fragment.isAdded) {
                mEmojiFragment = mEmojiFragment ?: EmojiFragment.newInstance()
                mEmojiFragment?.run {
                    setPresenter(EmojiPresenter(this, getEmojiList()))
                    setCallBack { model ->
                        etMsgSend.apply {
                            // Appends the chosen emoji's boxName, tags the field with the emoji
                            // fragment and moves the cursor to the end.
                            text = editableText.append(model?.boxName)
                            tag = this@run
                            setSelection(text.length)
                        }
                    }

                    // Inside run, visibility and id refer to the container from the outer apply.
                    visibility = View.VISIBLE
                    this@BaseMessageSendFragment.childFragmentManager.beginTransaction().also {
                        it.add(this@apply.id, this@run)
                    }.commitAllowingStateLoss()
                }
            }

        }
    }

    /**
     * 隐藏表情面板
     */
    protected fun hideEmojiFragment() {
        emojiContainer?.apply {
            // The container is hidden first, so it disappears even when no fragment was ever
            // added.
            visibility = View.GONE
            mEmojiFragment?.let { emojiFragment ->
                this@BaseMessageSendFragment.childFragmentManager.beginTransaction().apply {
                    remove(emojiFragment)
                }.apply {
                    // From Android 7 the removal runs at once, so a following show sees isAdded
                    // false and adds the fragment again; older versions queue the commit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        commitNowAllowingStateLoss()
                    } else {
                        commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // Bottom-anchored, full width and as tall as its content.
        windowParams.gravity = Gravity.BOTTOM or Gravity.END
    }

    override fun onDestroyView() {
        super.onDestroyView()
        etMsgSend.removeTextChangedListener(textWatcher)
        textWatcher = null
        // Dropped here so the host stops receiving messages once the view is gone.
        callback = null
    }
}
