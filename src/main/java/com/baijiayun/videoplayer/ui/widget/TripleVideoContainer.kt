package com.baijiayun.videoplayer.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.baijiayun.videoplayer.SubtitleEngine
import com.baijiayun.videoplayer.ui.component.BaseComponent
import com.baijiayun.videoplayer.ui.component.ComponentContainer

/**
 * The large pane of the triple screen: the video (a BJYVideoView that only renders) or the PPT
 * image at the bottom, the subtitle line and the components (controller, horse lamp) over it.
 */
class TripleVideoContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ComponentContainer(context, attrs) {
    var subtitleEngine: SubtitleEngine? = null
        private set

    /** Puts the view under every component layer. */
    fun addPPTView(view: View, params: ViewGroup.LayoutParams) {
        // Index 0 puts the view below every view added earlier, including the subtitle and
        // controller layers.
        addView(view, 0, params)
    }

    /** Shows the attached player's subtitle cues (loaded through subtitleEngine) over the content. */
    fun addCubChangeListener() {
        val component = SubtitleComponent(context)
        addComponent("subtitle_component", component)
        subtitleEngine = SubtitleEngine(player).apply {
            // Several cues at once show as one line each; null cues or an empty list hide the
            // text.
            setCubChangeListener { cues -> component.show(cues?.joinToString("\n") { it.text }) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting it to null after release makes a second onDestroy do nothing here.
        subtitleEngine?.release()
        subtitleEngine = null
    }

    private class SubtitleComponent(context: Context) : BaseComponent(context) {
        private lateinit var textView: TextView

        override fun onCreateComponentView(context: Context): View {
            textView = TextView(context).apply {
                setTextColor(Color.WHITE)
                setShadowLayer(2f, 1f, 1f, Color.BLACK)
                gravity = Gravity.CENTER
                // Stays hidden until show gets non-empty text.
                visibility = View.GONE
            }
            return FrameLayout(context).apply {
                // Full width, wrapped height, pinned to the bottom; the 48 margin is in pixels,
                // not dp.
                addView(textView, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM).apply { bottomMargin = 48 })
            }
        }

        fun show(text: String?) {
            textView.text = text
            textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
