/*
 * Shows a gift image with a rotating light behind it and draws an optional user name just above
 * the image. Callers set the name and the image (a drawable resource or a URL loaded by Glide),
 * then call startAnim. That starts the endless light rotation and a 300 ms pop-in scale, and
 * schedules animatorRunnable to shrink the view back to zero after 2 s. The three animator fields
 * are shared by startAnim, the scale-out end listener, cancelAnim and destroyAnim. Detaching from
 * the window tears all of them down and hides the view.
 */
package com.baijiayun.videoplayer.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbLayoutAwardBinding

class CustomerGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: BjyPbLayoutAwardBinding
    private var scaleOutAnimatorSet: AnimatorSet? = null
    private var scaleInAnimatorSet: AnimatorSet? = null
    private var rotationAnimator: ObjectAnimator? = null
    private var userName: String = ""
    private val namePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        // 14 is scaled by scaledDensity, so it behaves like 14sp; at a scaledDensity of 3 the text
        // is 42 px tall.
        textSize = 14 * resources.displayMetrics.scaledDensity
        setShadowLayer(2f, 1f, 1f, Color.BLACK)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.bjy_pb_layout_award, this)
        binding = BjyPbLayoutAwardBinding.bind(this)
        // A FrameLayout skips onDraw by default, so without this the user name would never be
        // painted.
        setWillNotDraw(false)
    }

    fun setUserName(userName: String) {
        this.userName = userName
        invalidate()
    }

    /** The user's name, one line centred above the gift image. */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (userName.isEmpty()) return
        // The baseline sits one descent above the image's top edge, so even letters with
        // descenders end exactly where the image begins.
        canvas.drawText(userName, width / 2f, binding.ivGift.top - namePaint.descent(), namePaint)
    }

    fun setImageResource(@DrawableRes resId: Int) {
        binding.ivGift.setImageResource(resId)
    }

    fun loadImage(url: String) {
        Glide.with(context).load(url).into(binding.ivGift)
    }

    fun startAnim() {
        // Clears any running or pending animation first, so calling this twice does not stack two
        // rotations or two queued scale-outs.
        cancelAnim()

        //转盘旋转
        rotationAnimator = ObjectAnimator.ofFloat(binding.ivLight, "rotation", 0f, 360f)?.apply {
            duration = 2600
            repeatCount = ObjectAnimator.INFINITE
            // With REVERSE the light turns 0 to 360 degrees and then back, swinging both ways
            // rather than spinning one way.
            repeatMode = ObjectAnimator.REVERSE
            start()
        }

        //弹出动画
        scaleInAnimatorSet = AnimatorSet().apply {
            val scaleX = ObjectAnimator.ofFloat(this@CustomerGiftView, "scaleX", 0f, 0.8f, 1f)
            val scaleY = ObjectAnimator.ofFloat(this@CustomerGiftView, "scaleY", 0f, 0.8f, 1f)
            duration = 300
            interpolator = DecelerateInterpolator()
            playTogether(scaleX, scaleY)
            start()
        }
        // Timeline: pop-in runs from 0 to 300 ms, the scale-out starts at 2000 ms and ends near
        // 2300 ms.
        postDelayed(animatorRunnable, 2000)
    }

    /**
     * The same Runnable instance must be reused, because removeCallbacks only removes a post of
     * this exact object.
     */
    private val animatorRunnable = Runnable {
        scaleOutAnimatorSet = AnimatorSet().apply {
            val scaleX = ObjectAnimator.ofFloat(this@CustomerGiftView, "scaleX", 1f, 0f)
            val scaleY = ObjectAnimator.ofFloat(this@CustomerGiftView, "scaleY", 1f, 0f)
            duration = 300
            interpolator = DecelerateInterpolator()
            play(scaleX).with(scaleY)
            addListener(object : AnimatorListenerAdapter() {
                // Once the view has shrunk away, this stops the rotation and drops the scale-in
                // set, so nothing keeps animating while the view is invisible.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    rotationAnimator?.cancel()
                    rotationAnimator = null
                    scaleInAnimatorSet?.cancel()
                    scaleInAnimatorSet?.removeAllListeners()
                    scaleInAnimatorSet = null
                }
            })
            start()
        }
    }

    /**
     * References are kept here. Cancelling a running scale-out still fires its end listener, which
     * nulls the rotation and scale-in fields before startAnim replaces them.
     */
    private fun cancelAnim() {
        scaleOutAnimatorSet?.cancel()
        scaleInAnimatorSet?.cancel()
        rotationAnimator?.cancel()
        removeCallbacks(animatorRunnable)
    }

    private fun destroyAnim() {
        scaleOutAnimatorSet?.cancel()
        scaleOutAnimatorSet?.removeAllListeners()
        scaleOutAnimatorSet = null
        scaleInAnimatorSet?.cancel()
        scaleInAnimatorSet?.removeAllListeners()
        scaleInAnimatorSet = null
        rotationAnimator?.cancel()
        rotationAnimator?.removeAllListeners()
        rotationAnimator = null
        removeCallbacks(animatorRunnable)
        // The view stays GONE afterwards, until a caller makes it visible again.
        visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroyAnim()
    }
}
