/*
 * Retrofit interface whose annotations define each request's verb, path, headers and argument
 * encoding, and Retrofit builds the implementation. Most methods are form-encoded POSTs to paths
 * relative to the base URL: every map entry is sent as a form field, and the reply is an
 * Observable of LPShortResult. Methods taking @Url ignore the base URL and call the full address
 * passed in. The two download methods return a plain Call, so the body can be streamed after a
 * synchronous execute.
 */
package com.baijiayun.network;

import com.baijiayun.network.model.LPShortResult;
import com.baijiayun.playback.bean.ExpressionData;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.videoplayer.bean.AlbumInfoListModel;
import com.baijiayun.videoplayer.bean.AlbumInfoModel;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.bean.VideoQuizListModel;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIService {


    /**
     * The two fixed headers go on every call, while x-log-bodyrawsize is supplied per call. The
     * body goes out as given, and the reply stays an unparsed ResponseBody.
     */
    @Headers({"x-log-apiversion: 0.6.0","Content-Type: application/json"})
    @POST
    Observable<ResponseBody> requestToAliYunLogServer(@Url String url,
                                                      @Header("x-log-bodyrawsize") String bodyRawSize,
                                                      @Body RequestBody body);


    @GET("/gs.gif")
    Observable<ResponseBody> requestToStatisticsServer(@Header("User-Agent") String userAgent,
                                                       @QueryMap Map<String, String> params);


    @FormUrlEncoded
    @POST("appapi/video/saveVideoQuizStuAnswer")
    Observable<LPShortResult<String>> saveVideoQuizAnswer(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("appapi/playback/getPlayInfo")
    Observable<LPShortResult<PBRoomData>> getLoadRoomInfoObservable(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("appapi/mixed_playback/getInfo")
    Observable<LPShortResult<PBMixedInfoModel>> getPBMixedInfoObservable(@FieldMap Map<String, String> params);

    /**
     * Unlike its neighbours, this path sits under vod/ rather than appapi/.
     */
    @FormUrlEncoded
    @POST("vod/video/getPlayUrl")
    Observable<LPShortResult<VideoItem>> getLoadVideoInfoObservable(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("appapi/playback/getExpressionInfo")
    Observable<LPShortResult<ExpressionData>> getEmojiInfoObservable(@FieldMap Map<String, String> params);

    /**
     * 课程大纲
     */
    @FormUrlEncoded
    @POST("appapi/playback/getRoomOutline")
    Observable<LPShortResult<RoomOutlineListBean>> getRoomOutline(@FieldMap Map<String, String> params);

    /**
     * The full url replaces the base URL, and params are appended as its query string.
     */
    @GET
    Observable<ResponseBody> reportSDKVersion(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 回放播放地址获取接口(云点播视频)
     */
    @FormUrlEncoded
    @POST("appapi/playback/getVideoPlayInfo")
    Observable<LPShortResult<CloudVideoItem>> getCloudVideoItem(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("appapi/video/listVideoKeyFrame")
    Observable<LPShortResult<KeyFrameModel>> getKeyFrameModel(@FieldMap Map<String, String> params);

    /**
     * 获取专辑课程数据
     */
    @FormUrlEncoded
    @POST("appapi/video/albumInfo")
    Observable<LPShortResult<AlbumInfoListModel>> getVideoAlbumInfo(@FieldMap Map<String, String> params);

    /**
     * Returns the same AlbumInfoListModel type as getVideoAlbumInfo, but from the playback path.
     */
    @FormUrlEncoded
    @POST("appapi/playback/albumInfo")
    Observable<LPShortResult<AlbumInfoListModel>> getPlaybackAlbumInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("appapi/video/playInfoByAlbum")
    Observable<LPShortResult<AlbumInfoModel>> getPlayInfoByAlbum(@FieldMap Map<String, String> params);

    /**
     * Multipart POST to a full url, where each entry of params and of files becomes one part named
     * by its key.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadIjkLog(@Url String url,
                                          @PartMap Map<String, String> params,
                                          @PartMap Map<String, RequestBody> files);

    /**
     * 获取xor加密的文件
     */
    @GET
    Observable<Response<ResponseBody>> getXorSourceData(@Url String url,
                                                        @Header("Range") String range);


    /**
     * The Authorization value is a parameter here and in the next three comment methods, so it is
     * supplied with each call rather than fixed by an annotation.
     */
    @FormUrlEncoded
    @POST("appapi/video/listVideoComment")
    Observable<LPShortResult<LPCommentDataModel>> getVideoCommentList(@Header("Authorization") String authorization, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("appapi/video/addVideoComment")
    Observable<LPShortResult<Boolean>> postComment(@Header("Authorization") String authorization, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("appapi/video/likeVideoComment")
    Observable<LPShortResult<Boolean>> likeComment(@Header("Authorization") String authorization, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("appapi/video/delVideoComment")
    Observable<LPShortResult<Boolean>> deleteComment(@Header("Authorization") String authorization, @FieldMap Map<String, String> params);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * Same streaming download with extra request headers, one header per map entry.
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url, @HeaderMap Map<String, String> headers);


    @FormUrlEncoded
    @POST("appapi/video/getVideoQuizList")
    Observable<LPShortResult<VideoQuizListModel>> getVideoQuizList(@FieldMap Map<String, String> params);
}
