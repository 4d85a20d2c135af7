package com.baijiayun.videoplayer.ui.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.baijiayun.videoplayer.bean.TripartiteScreen
import com.baijiayun.videoplayer.bean.VideoItem
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener
import com.baijiayun.videoplayer.ui.bean.SignModel
import com.baijiayun.videoplayer.ui.bean.VisitorModel

/**
 * Shared by a player screen and its fragments: the playing time, the loaded video and its
 * tripartite-screen data, the furthest watched second, and the sign and visitor (trial) stops.
 */
class VideoPlayViewModel : ViewModel() {
    val playingTimeLiveData = MutableLiveData<Int>()
    val tripartiteScreenLiveData = MutableLiveData<TripartiteScreen>()
    val videoItemLiveData = MutableLiveData<VideoItem>()
    val showSignDialog = MutableLiveData<SignModel>()
    val showVisitorDialog = MutableLiveData<VisitorModel>()

    /** The furthest second played; -1 until the first tick or drag. */
    var cacheTime = -1

    private var visitorModel = VisitorModel()
    private var signModelList: List<SignModel> = ArrayList()
    private val signedList = HashSet<SignModel>()
    private var visitorStopped = false
    private var player: IBJYVideoPlayer? = null
    /**
     * A single instance, so it can be removed from the old player and again on destroy.
     */
    private val timeListener = OnPlayingTimeChangeListener { time, _ -> onPlayingTime(time) }

    fun setVisitorModel(visitorModel: VisitorModel) {
        this.visitorModel = visitorModel
    }

    fun setSignModelList(signModelList: List<SignModel>) {
        this.signModelList = signModelList
    }

    fun subscribe(owner: LifecycleOwner, player: IBJYVideoPlayer, isTriple: Boolean) {
        // Unhooks from a previous player so its ticks don't keep arriving here.
        this.player?.removeOnPlayingTimeChangeListener(timeListener)
        this.player = player
        // A player with no video item leaves both LiveData values unchanged.
        player.videoItem?.let {
            videoItemLiveData.value = it
            if (isTriple) tripartiteScreenLiveData.value = it.tripartiteScreen
        }
        player.addOnPlayingTimeChangeListener(timeListener)
        // On the owner's destroy the listener is removed. The player field is cleared only if no
        // later subscribe replaced it.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                player.removeOnPlayingTimeChangeListener(timeListener)
                if (this.player === player) this.player = null
            }
        })
    }

    private fun onPlayingTime(time: Int) {
        playingTimeLiveData.value = time
        // Only grows, so seeking back never lowers it.
        if (time > cacheTime) cacheTime = time
        val player = player ?: return
        // Trial watching: playback stops when it gets to the visitor second, until the visitor
        // listener plays it on; going back before that second arms the stop again.
        if (visitorModel.seconds > 0) {
            if (time < visitorModel.seconds) visitorStopped = false
            else if (!visitorStopped) {
                visitorStopped = true
                player.pause()
                showVisitorDialog.value = visitorModel
                // While the visitor stop holds, no sign dialog is shown.
                return
            }
        }
        // Each sign point shows at most once. The first unsigned one in list order at or before
        // time wins, so after a drag past several points they come one per tick.
        val sign = signModelList.firstOrNull { it.seconds <= time && it !in signedList } ?: return
        // Marked before pausing, so ticks that still arrive cannot show the same point again.
        signedList.add(sign)
        player.pause()
        showSignDialog.value = sign
    }

    /** The sign dialog was answered: playback goes on. */
    fun onSigned() {
        // Does nothing once the owner was destroyed and the player cleared.
        player?.resume()
    }

    fun seek(time: Int) {
        player?.seek(time)
    }
}
