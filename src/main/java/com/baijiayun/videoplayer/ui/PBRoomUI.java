/*
 * Both public entry points go through openAlbum. It loads the video or playback album list, skips
 * items whose isExpired is 1, and asks getPlayInfo for the chosen item's player token. It then
 * starts VideoPlayActivity or PBRoomActivity with the item extras, the config, the whole list and
 * the chosen index. Load errors and an album with no unexpired item end in fail.
 */
package com.baijiayun.videoplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.videoplayer.bean.AlbumInfoModel;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Opens an album (of videos or of playback rooms) loaded from the cloud at its first item that has
 * not expired; the screen keeps the album for its album button.
 */
public class PBRoomUI {

    /**
     * Receives the failure message in place of the default toast.
     */
    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String msg);
    }

    /**
     * Opens a video album in VideoPlayActivity; with no listener, failures show as a toast.
     */
    public static void startPlayVideo(Context context, String albumId, VideoPlayerConfig config) {
        openAlbum(context, albumId, config, true, null);
    }

    /**
     * Opens a playback-room album in PBRoomActivity; a null listener also falls back to a toast.
     */
    public static void enterPBRoom(Context context, String albumId, VideoPlayerConfig config, OnEnterPBRoomFailedListener listener) {
        openAlbum(context, albumId, config, false, listener);
    }

    private static void openAlbum(Context context, String albumId, VideoPlayerConfig config, boolean isVideo, OnEnterPBRoomFailedListener listener) {
        // Both album lookups here send an empty token.
        PlayerDataLoader loader = PlayerDataLoader.getInstance(context);
        (isVideo ? loader.getVideoAlbumInfo(albumId, "") : loader.getPlaybackAlbumInfo(albumId, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Copied into an ArrayList, which putExtra accepts as a Serializable extra for
                    // album_list.
                    ArrayList<AlbumInfoModel> list = new ArrayList<>(model.albumInfoModelList);
                    int index = 0;
                    while (index < list.size() && list.get(index).isExpired == 1) index++;
                    // With isExpired flags 1,1,0 the opened index is 2. With 1,1,1 the index
                    // reaches 3, equal to the size, and the expired message is reported. An empty
                    // list also ends here.
                    if (index == list.size()) {
                        fail(context, listener, context.getString(R.string.bjy_pb_is_expired));
                        return;
                    }
                    // Effectively final copy of the index, so the lambda below can capture it.
                    int first = index;
                    // The token comes from a second request, and the Intent is built only after it
                    // succeeds.
                    getPlayInfo(context, albumId, list.get(first), isVideo).subscribe(info -> {
                        Intent intent = new Intent(context, isVideo ? VideoPlayActivity.class : PBRoomActivity.class);
                        putItemExtras(intent, list.get(first), info, isVideo);
                        intent.putExtra("videoPlayerConfig", config);
                        intent.putExtra("album_id", albumId);
                        intent.putExtra("album_list", list);
                        // Tells the screen which element of album_list is playing.
                        intent.putExtra("album_index", first);
                        context.startActivity(intent);
                    }, e -> fail(context, listener, e.getMessage()));
                }, e -> fail(context, listener, e.getMessage()));
    }

    /**
     * Asks the cloud for the play info (its token) of one album item.
     */
    public static Observable<AlbumInfoModel> getPlayInfo(Context context, String albumId, AlbumInfoModel item, boolean isVideo) {
        Map<String, String> params = new HashMap<>();
        params.put("album_id", albumId);
        // The item is identified by vid for videos and by room_id for playback rooms, alongside
        // album_id.
        if (isVideo) params.put("vid", String.valueOf(item.videoId));
        else params.put("room_id", String.valueOf(item.roomId));
        return PlayerDataLoader.getInstance(context).getPlayInfoByAlbum(params).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The extras VideoPlayActivity (videoId, token) or PBRoomActivity (pb_room_*) read for the item.
     */
    public static void putItemExtras(Intent intent, AlbumInfoModel item, AlbumInfoModel info, boolean isVideo) {
        // Video screens get the numeric videoId. Room screens get id and session as strings, plus
        // the version. In both cases the token is info.playerToken from the play-info reply, not
        // from the list item.
        if (isVideo) {
            intent.putExtra("videoId", item.videoId);
            intent.putExtra("token", info.playerToken);
        } else {
            intent.putExtra("pb_room_id", String.valueOf(item.roomId));
            intent.putExtra("pb_room_token", info.playerToken);
            intent.putExtra("pb_room_session_id", String.valueOf(item.sessionId));
            intent.putExtra("pb_room_version", item.version);
        }
    }

    /**
     * Always logs. A given listener replaces the toast, which needs the context to still be able
     * to show one.
     */
    private static void fail(Context context, OnEnterPBRoomFailedListener listener, String msg) {
        Log.e("PBRoomUI", "album not opened: " + msg);
        if (listener != null) listener.onEnterPBRoomFailed(msg);
        else Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
