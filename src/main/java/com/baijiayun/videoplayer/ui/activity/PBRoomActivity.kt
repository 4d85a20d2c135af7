/*
 * Plays one playback room, the rooms of a mixed playback in turn, or a downloaded room, on top of
 * the base video screen, and fills the mark and outline sections under the video. setupVideo
 * chooses the case. Offline goes to the base class. Mixed first loads the room list and starts at
 * index 0. A single room starts at once. Every online case ends in playRoom. playRoom loads room
 * info and outline separately, and each result goes through showSection. The completion subscriber
 * from onCreate and playRoom share mixedRooms and mixedIndex, which is how the next mixed room
 * gets started.
 */
package com.baijiayun.videoplayer.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel
import com.baijiayun.playback.dataloader.PlayerDataLoader
import com.baijiayun.videoplayer.event.BundlePool
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.component.ControllerComponent
import com.baijiayun.videoplayer.ui.component.roomoutline.MarkFragment
import com.baijiayun.videoplayer.ui.component.roomoutline.PPTPointsFragment

/**
 * A playback room (pb_room_id, pb_room_token, pb_room_session_id), the rooms of a mixed playback
 * one after another (pb_room_is_mixed, pb_room_mixed_id, pb_room_mixed_token) or a downloaded room
 * (isOffline, videoDownloadModel). Online, the room outline and the marks are listed below the
 * video where the room has them, and a tap on either seeks.
 */
class PBRoomActivity : VideoPlayActivity() {
    override val layoutId get() = R.layout.bjy_pb_activity_pb_room
    override val isVideoPlay get() = false
    private val loader by lazy { PlayerDataLoader.getInstance(this) }
    /**
     * Stays empty for single and offline rooms, so the completion handler finds no next room and
     * does nothing.
     */
    private var mixedRooms: List<PBMixedInfoModel.MixedRoom> = emptyList()
    private var mixedIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable.add(videoView.observableVideoStatus.filter { it == PlayerStatus.STATE_PLAYBACK_COMPLETED }.subscribe {
            // getOrNull ends the chain without error. With three rooms and mixedIndex 0,
            // completion plays list[1] with index 1. After the third room, getOrNull(3) is null
            // and playback simply stops.
            mixedRooms.getOrNull(mixedIndex + 1)?.let { room -> playRoom(room.roomId, room.sessionId, room.token, ++mixedIndex) }
        })
    }

    override fun setupVideo() {
        when {
            // The base setupVideo reads videoDownloadModel for the offline case.
            intent.getBooleanExtra("isOffline", false) -> super.setupVideo()
            // The mixed id arrives as a string and is parsed with toLong, so a missing extra (!!)
            // or a non-numeric one throws here.
            intent.getBooleanExtra("pb_room_is_mixed", false) -> compositeDisposable.add(
                loader.getMixedInfo(intent.getStringExtra("pb_room_mixed_id")!!.toLong(), intent.getStringExtra("pb_room_mixed_token"))
                    .subscribe({
                        mixedRooms = it.list
                        playRoom(it.list[0].roomId, it.list[0].sessionId, it.list[0].token, 0)
                    }, { showError(it) }))
            else -> playRoom(intent.getStringExtra("pb_room_id")!!.toLong(), intent.getStringExtra("pb_room_session_id")?.toLong() ?: 0,
                intent.getStringExtra("pb_room_token"), 0)
        }
    }

    private fun playRoom(roomId: Long, sessionId: Long, token: String?, index: Int) {
        // Stored before the loads start, so a completion while this room plays counts on from this
        // index.
        mixedIndex = index
        // Room info and outline are two independent loads, so the mark and outline sections can
        // update in either order. Only a room-info failure shows a toast.
        compositeDisposable.add(loader.getRoomInfo(roomId, sessionId, token).subscribe({ room ->
            bjyVideoPlayer.setupOnlineVideoWithItem(room.videoInfo)
            // A null or empty mark list passes null, which hides the mark section and drops any
            // fragment left from the previous room.
            showSection(R.id.pb_room_mark_title, R.id.pb_room_mark_container,
                room.marks?.takeIf { it.isNotEmpty() }?.let { MarkFragment.newInstance(it).apply { setOnItemClickListener { _, time -> seek(time) } } })
        }, { showError(it) }))
        compositeDisposable.add(loader.getRoomOutline(roomId, token).subscribe({ outline ->
            showSection(R.id.pb_room_outline_title, R.id.pb_room_outline_container,
                outline.list?.takeIf { it.isNotEmpty() }?.let { PPTPointsFragment.newInstance(it).apply { setOnItemClickListener { _, time -> seek(time) } } })
        }, { showSection(R.id.pb_room_outline_title, R.id.pb_room_outline_container, null) }))
    }

    private fun showSection(titleId: Int, containerId: Int, fragment: Fragment?) {
        val visibility = if (fragment == null) View.GONE else View.VISIBLE
        findViewById<View>(titleId).visibility = visibility
        findViewById<View>(containerId).visibility = visibility
        val transaction = supportFragmentManager.beginTransaction()
        // replace swaps out the previous room's list. With null, the old fragment is removed so a
        // room without marks does not keep showing the last room's list.
        if (fragment != null) transaction.replace(containerId, fragment)
        else supportFragmentManager.findFragmentById(containerId)?.let { transaction.remove(it) }
        // Allowing state loss keeps a result that arrives after the activity saved its state from
        // throwing.
        transaction.commitAllowingStateLoss()
    }

    private fun seek(time: Int) {
        // Sent as a custom event rather than a direct player seek, so ControllerComponent applies
        // its visitor limit and moves the progress bar and time text too.
        videoView.sendCustomEvent(ControllerComponent.EVENT_SEEK, BundlePool.obtain(BundlePool.INT_DATA, time))
    }
}
