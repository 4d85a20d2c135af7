/*
 * The host gives the quiz list to initQuizMap, polls isShowTime with the play position and, on a
 * hit, calls updateViewBeforeShow before showing the dialog, whose init reads currentQuiz. The
 * picks and the submitted flag live in the fragment and drive renderOptions, which rebuilds every
 * option row on each change. Submitting compares the picks with the right options, posts the
 * result, and then either closes or redraws with colours and analysis, after which the same button
 * closes.
 */
package com.baijiayun.videoplayer.ui.widget

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.playback.dataloader.PlayerDataLoader
import com.baijiayun.videoplayer.bean.VideoQuizListModel.VideoQuizModel
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig
import com.bumptech.glide.Glide

/**
 * The quiz shown over a paused video at a quiz's show time. The answer is saved to the cloud;
 * submitting (after the analysis, where the quiz shows one) or skipping hands back to the player.
 */
class VideoQuizDialogFragment(private val submitClickListener: SubmitClickListener) : BaseDialogFragment() {
    interface SubmitClickListener {
        fun onSubmitClick()
    }

    /** Quizzes by show time (seconds), earliest first. */
    private val quizMap = sortedMapOf<Int, VideoQuizModel>()
    /**
     * Show times already handed out by isShowTime; initQuizMap doesn't clear them, so each time is
     * offered once per fragment even if the list is loaded again.
     */
    private val doneTimes = HashSet<Int>()
    private var currentQuiz: VideoQuizModel? = null
    private val selectedIds = LinkedHashSet<String>()
    private var submitted = false

    /**
     * Two quizzes with the same showTime collide, and the later one in the list replaces the
     * earlier.
     */
    fun initQuizMap(list: List<VideoQuizModel>) {
        quizMap.clear()
        list.forEach { quizMap[it.showTime] = it }
    }

    /** The show time of the quiz now due (and marks it taken), or -1 when none is due. */
    fun isShowTime(progress: Int): Int {
        // Takes the earliest time not yet done that is at or before progress, so after a seek past
        // several quizzes they come out one per call, oldest first. For example, times 10 and 30
        // with progress 40 give 10, then 30, then -1.
        val time = quizMap.keys.firstOrNull { it <= progress && it !in doneTimes } ?: return -1
        doneTimes.add(time)
        currentQuiz = quizMap[time]
        return time
    }

    /**
     * Resets the answer state so the next quiz doesn't open already submitted or with the last
     * quiz's picks.
     */
    fun updateViewBeforeShow() {
        selectedIds.clear()
        submitted = false
    }

    override fun getLayoutId() = R.layout.bjy_pb_dialog_video_quiz

    override fun isCanceled() = false

    override fun isCanceledOnTouchOutside() = false

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        val quiz = currentQuiz ?: return
        contentView.findViewById<TextView>(R.id.quiz_title_tv).text = quiz.title
        val illustrationIv = contentView.findViewById<ImageView>(R.id.quiz_illustration_iv)
        if (!TextUtils.isEmpty(quiz.illustrationUrl)) {
            illustrationIv.visibility = View.VISIBLE
            Glide.with(this).load(quiz.illustrationUrl).into(illustrationIv)
        }
        renderOptions(quiz)
        val skipTv = contentView.findViewById<TextView>(R.id.quiz_skip_tv)
        skipTv.visibility = if (quiz.hasSkip) View.VISIBLE else View.GONE
        skipTv.setOnClickListener { close() }
        contentView.findViewById<TextView>(R.id.quiz_submit_tv).setOnClickListener {
            // After a submit that shows the analysis, this button closes; before that, nothing
            // happens until at least one option is picked.
            if (submitted) close() else if (selectedIds.isNotEmpty()) submit(quiz, it as TextView)
        }
    }

    private fun renderOptions(quiz: VideoQuizModel) {
        val container = contentView.findViewById<LinearLayout>(R.id.quiz_options_container)
        container.removeAllViews()
        quiz.optionList.orEmpty().sortedBy { it.displayOrder }.forEach { option ->
            container.addView(TextView(contextReference).apply {
                text = option.value
                textSize = 14f
                setPadding(8.dp, 8.dp, 8.dp, 8.dp)
                setTextColor(Color.BLACK)
                setBackgroundColor(when {
                    // Order matters here: after a submit, right options turn green whether picked
                    // or not and wrong picks turn red, while before a submit only the picks are
                    // highlighted.
                    submitted && option.isRight == 1 -> Color.parseColor("#FF52C41A")
                    submitted && option.id in selectedIds -> Color.parseColor("#FFFF4D4F")
                    option.id in selectedIds -> Color.parseColor("#FF91B4FF")
                    else -> Color.parseColor("#FFF0F2F5")
                })
                setOnClickListener {
                    if (submitted) return@setOnClickListener
                    // option_type 0 takes one answer, any other type several
                    if (option.id in selectedIds) selectedIds.remove(option.id)
                    else {
                        // In single-answer mode a new pick replaces the old one, so picking B
                        // after A leaves only B; tapping an option that is already picked unpicks
                        // it in either mode.
                        if (quiz.optionType == 0) selectedIds.clear()
                        selectedIds.add(option.id)
                    }
                    renderOptions(quiz)
                }
            }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = 6.dp })
        }
    }

    private fun submit(quiz: VideoQuizModel, submitTv: TextView) {
        submitted = true
        val rightIds = quiz.optionList.orEmpty().filter { it.isRight == 1 }.map { it.id }.toSet()
        // This is an exact set match, so picking every right option plus one wrong one, or only
        // some of the right ones, counts as wrong.
        val isRight = rightIds == selectedIds
        val intent = requireActivity().intent
        val config = intent.getSerializableExtra("videoPlayerConfig") as? VideoPlayerConfig
        val params = hashMapOf(
            "vid" to intent.getLongExtra("videoId", 0).toString(),
            "token" to (intent.getStringExtra("token") ?: ""),
            "user_name" to (config?.userName ?: ""),
            "user_number" to (config?.userId ?: ""),
            "video_unique" to (quiz.videoId ?: ""),
            "question_id" to quiz.id,
            "is_right" to (if (isRight) "1" else "0"),
            "solution" to selectedIds.joinToString(",")
        )
        // The result is not awaited: errors are only printed, and the dialog goes on either way.
        PlayerDataLoader.getInstance(contextReference).saveVideoQuizAnswer(params)
            .subscribe({}, { it.printStackTrace() })
        if (!quiz.isShowAnalysis) {
            close()
            return
        }
        renderOptions(quiz)
        contentView.findViewById<TextView>(R.id.quiz_analysis_tv).apply {
            visibility = View.VISIBLE
            text = getString(if (isRight) R.string.bjy_pb_quiz_right else R.string.bjy_pb_quiz_wrong) + "\n" +
                    ((if (isRight) quiz.correctAnalysis else quiz.wrongAnalysis) ?: "")
        }
        submitTv.setText(R.string.bjy_pb_quiz_continue)
    }

    private fun close() {
        dismissAllowingStateLoss()
        submitClickListener.onSubmitClick()
    }
}
