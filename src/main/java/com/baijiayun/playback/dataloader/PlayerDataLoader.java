/*
 * Wraps the Retrofit APIService for the playback endpoints. Each public method builds a string
 * parameter map, mostly through form, and calls one endpoint whose reply is an LPShortResult
 * envelope. That envelope then goes through data to be unwrapped. A single shared instance is
 * rebuilt by getInstance whenever BJYPlayerSDK.CUSTOM_DOMAIN changes. A reference held across such
 * a change keeps talking to the old domain.
 */
package com.baijiayun.playback.dataloader;

import android.content.Context;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.network.APIService;
import com.baijiayun.network.EmptyResponseCallAdapterFactory;
import com.baijiayun.network.HttpException;
import com.baijiayun.network.LPGsonConverterFactory;
import com.baijiayun.network.OkHttpClientSingleton;
import com.baijiayun.network.model.LPShortResult;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.videoplayer.bean.AlbumInfoListModel;
import com.baijiayun.videoplayer.bean.AlbumInfoModel;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.bean.VideoQuizListModel;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The client of the cloud: APIService over Retrofit at the SDK's custom domain. Each call emits the
 * reply's data on the main thread, or an HttpException with the reply's code and msg.
 */
public class PlayerDataLoader {
    /**
     * The shared loader, replaced inside the synchronized getInstance so two threads never build
     * it at the same time.
     */
    private static PlayerDataLoader instance;

    /**
     * The domain this loader was built for, compared with CUSTOM_DOMAIN on every getInstance call.
     */
    private final String domain;
    private final APIService apiService;

    private PlayerDataLoader(String domain) {
        this.domain = domain;
        // Retrofit resolves relative endpoint paths against a base URL ending in a slash, so one
        // is appended when missing. Call adapter factories are consulted in the order added, so
        // EmptyResponseCallAdapterFactory gets each return type before RxJava2CallAdapterFactory.
        apiService = new Retrofit.Builder()
                .baseUrl(domain.endsWith("/") ? domain : domain + "/")
                .client(OkHttpClientSingleton.getInstance())
                .addConverterFactory(LPGsonConverterFactory.create())
                .addCallAdapterFactory(new EmptyResponseCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(APIService.class);
    }

    /**
     * A new client is made when the custom domain has changed since the last call.
     */
    public static synchronized PlayerDataLoader getInstance(Context context) {
        // The same domain keeps the existing loader; any other value builds a new one with a fresh
        // APIService.
        if (instance == null || !instance.domain.equals(BJYPlayerSDK.CUSTOM_DOMAIN)) {
            instance = new PlayerDataLoader(BJYPlayerSDK.CUSTOM_DOMAIN);
        }
        return instance;
    }

    public APIService getApiService() {
        return apiService;
    }

    /**
     * Unwraps the envelope. The request runs on the io scheduler, and errNo 0 is the only success
     * value. For example, errNo 1 with a message arrives as onError(HttpException(1, message))
     * rather than as an item. A success reply whose data is null ends the stream with a
     * NullPointerException, because RxJava 2 does not allow null items.
     */
    private static <T> Observable<T> data(Observable<LPShortResult<T>> reply) {
        return reply.subscribeOn(Schedulers.io())
                .map(result -> {
                    if (result.errNo != 0) {
                        throw new HttpException(result.errNo, result.message);
                    }
                    return result.data;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a map from alternating key and value arguments, storing a null value as an empty
     * string. For example, form("vid", "12", "token", null) gives {vid=12, token=""}. A repeated
     * key keeps its last value. An odd number of arguments throws ArrayIndexOutOfBoundsException
     * when the last key is read.
     */
    private static Map<String, String> form(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    public Observable<VideoItem> getVideoInfo(long vid, String token) {
        return data(apiService.getLoadVideoInfoObservable(form("vid", String.valueOf(vid), "token", token)));
    }

    public Observable<PBRoomData> getRoomInfo(long roomId, long sessionId, String token) {
        Map<String, String> params = form("room_id", String.valueOf(roomId), "token", token);
        // session_id is sent only when positive, so 0 or a negative id leaves it out of the
        // request.
        if (sessionId > 0) {
            params.put("session_id", String.valueOf(sessionId));
        }
        return data(apiService.getLoadRoomInfoObservable(params));
    }

    public Observable<PBMixedInfoModel> getMixedInfo(long mixedId, String token) {
        return data(apiService.getPBMixedInfoObservable(form("mixed_id", String.valueOf(mixedId), "token", token)));
    }

    public Observable<RoomOutlineListBean> getRoomOutline(long roomId, String token) {
        return data(apiService.getRoomOutline(form("room_id", String.valueOf(roomId), "token", token)));
    }

    public Observable<KeyFrameModel> getKeyFrames(long vid, String token) {
        return data(apiService.getKeyFrameModel(form("vid", String.valueOf(vid), "token", token)));
    }

    public Observable<VideoQuizListModel> getVideoQuizList(long vid, String token) {
        return data(apiService.getVideoQuizList(form("vid", String.valueOf(vid), "token", token)));
    }

    /**
     * The caller's map is sent as it is, without form's null-to-empty conversion.
     */
    public Observable<String> saveVideoQuizAnswer(Map<String, String> params) {
        return data(apiService.saveVideoQuizAnswer(params));
    }

    public Observable<AlbumInfoListModel> getVideoAlbumInfo(String albumId, String token) {
        return data(apiService.getVideoAlbumInfo(form("album_id", albumId, "token", token)));
    }

    public Observable<AlbumInfoListModel> getPlaybackAlbumInfo(String albumId, String token) {
        return data(apiService.getPlaybackAlbumInfo(form("album_id", albumId, "token", token)));
    }

    /**
     * Like saveVideoQuizAnswer, the caller supplies the whole parameter map.
     */
    public Observable<AlbumInfoModel> getPlayInfoByAlbum(Map<String, String> params) {
        return data(apiService.getPlayInfoByAlbum(params));
    }

    public Observable<LPCommentDataModel> getVideoCommentList(String authorization, String vid, int page, int pageSize) {
        // authorization is passed to the endpoint separately from the form; page and pageSize go
        // as decimal strings.
        return data(apiService.getVideoCommentList(authorization, form("vid", vid, "page", String.valueOf(page), "page_size", String.valueOf(pageSize))));
    }

    public Observable<Boolean> postComment(String authorization, String vid, String content, String avatar) {
        Map<String, String> params = form("vid", vid, "content", content);
        // avatar is added only when non-null. A null content, by contrast, goes through form and
        // is sent as an empty string.
        if (avatar != null) {
            params.put("avatar", avatar);
        }
        return data(apiService.postComment(authorization, params));
    }

    public Observable<Boolean> likeComment(String authorization, String vid, String commentId, boolean isLike) {
        // The like flag is sent as the string 1 or 0.
        return data(apiService.likeComment(authorization, form("vid", vid, "comment_id", commentId, "is_like", isLike ? "1" : "0")));
    }

    public Observable<Boolean> deleteComment(String authorization, String vid, String commentId) {
        return data(apiService.deleteComment(authorization, form("vid", vid, "comment_id", commentId)));
    }
}
