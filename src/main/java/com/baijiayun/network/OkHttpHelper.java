/*
 * Static helpers that build OkHttp request bodies and requests. The body builders cover multipart
 * forms of text fields plus one or many files, URL-encoded forms, and raw text or JSON. Every
 * Request builder reaches the private six-argument buildRequest, which adds GET parameters to the
 * URL, sets an optional cache max-age and adds headers, escaping the User-Agent value. md5Hex
 * hashes strings, and getObservableOfDownloadProgress wraps DownloadObservableOnSubscribe to
 * stream a download on the io scheduler.
 */
package com.baijiayun.network;

import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.network.model.ProgressModel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.ByteString;

import retrofit2.Call;

public class OkHttpHelper {

    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    public static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/*");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    /**
     * @param params   表单参数
     * @param key      参数名
     * @param file     文件
     * @param fileType 文件类型
     */
    public static ProgressRequestBody createProgressRequestBody(Map<String, String> params, String key, File file, MediaType fileType) {
        // Builds the multipart form with createMultiRequestBody, then wraps it in
        // ProgressRequestBody.
        RequestBody body = createMultiRequestBody(params, key, file, fileType);
        return new ProgressRequestBody(body);
    }

    /**
     * 创建多合一请求体,参数+文件
     *
     * @param params   表单参数
     * @param key      参数名
     * @param file     文件
     * @param fileType 文件类型
     */
    public static RequestBody createMultiRequestBody(Map<String, String> params, String key, File file, MediaType fileType) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // With no params and no file part nothing is added, and OkHttp's build() throws
        // IllegalStateException because a multipart body needs at least one part.
        if (params != null && !params.isEmpty()) {
            for (String paramKey : params.keySet()) {
                builder.addFormDataPart(paramKey, params.get(paramKey));
            }
        }
        if (!TextUtils.isEmpty(key) && file != null) {
            // fileType may be null, in which case the file part carries no Content-Type.
            RequestBody fileBody = RequestBody.create(fileType, file);
            builder.addFormDataPart(key, file.getName(), fileBody);
        }
        // FORM sends multipart/form-data; without it the builder defaults to multipart/mixed.
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * 创建 string类型的请求体
     */
    public static RequestBody createWithString(String str) {
        // Sends the string as text/x-markdown encoded in UTF-8.
        return RequestBody.create(MEDIA_TYPE_MARKDOWN, str);
    }

    /**
     * 创建 json类型的请求体
     */
    public static RequestBody createWithJson(String json) {
        return RequestBody.create(MEDIA_TYPE_JSON, json);
    }

    /**
     * 创建表单请求体
     *
     * @param params 表单参数
     */
    public static RequestBody createWithFormEncode(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("kv is empty!");
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        return builder.build();
    }

    /**
     * 创建多合一请求体,参数+多个文件
     *
     * @param params    表单参数
     * @param fileNames 参数名到文件
     * @param fileTypes 参数名到文件类型
     */
    public static RequestBody createWithMultiForm(Map<String, String> params, Map<String, File> fileNames, Map<String, MediaType> fileTypes) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }
        }
        if (fileNames != null && fileNames.size() > 0) {
            for (Map.Entry<String, File> entry : fileNames.entrySet()) {
                File value = entry.getValue();
                // Each file's media type is looked up under the same key in fileTypes. A key
                // missing there gives a part with no Content-Type, and a null fileTypes map with
                // files present throws NullPointerException.
                RequestBody fileBody = RequestBody.create(fileTypes.get(entry.getKey()), value);
                builder.addFormDataPart(entry.getKey(), value.getName(), fileBody);
            }
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * 创建多合一请求体,参数+文件
     *
     * @param params   表单参数
     * @param key      参数名
     * @param file     文件
     * @param fileType 文件类型
     */
    public static RequestBody createWithMultiForm(Map<String, String> params, String key, File file, MediaType fileType) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (String paramKey : params.keySet()) {
                builder.addFormDataPart(paramKey, params.get(paramKey));
            }
        }
        if (!TextUtils.isEmpty(key) && file != null) {
            RequestBody fileBody = RequestBody.create(fileType, file);
            builder.addFormDataPart(key, file.getName(), fileBody);
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * 上传多个文件,共用同一个参数名
     *
     * @param params    表单参数
     * @param key       参数名
     * @param files     文件
     * @param fileTypes 与文件一一对应的文件类型
     */
    public static RequestBody batchUploadFileForm(Map<String, String> params, final String key, List<File> files, List<MediaType> fileTypes) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null && !params.isEmpty()) {
            for (String mapKey : params.keySet()) {
                builder.addFormDataPart(mapKey, params.get(mapKey));
            }
        }
        if (files != null && files.size() > 0) {
            // fileTypes is read by index alongside files, so it needs at least as many entries.
            // Three files under key "img" become three parts, all named "img".
            for (int i = 0; i < files.size(); i++) {
                File value = files.get(i);
                RequestBody fileBody = RequestBody.create(fileTypes.get(i), value);
                builder.addFormDataPart(key, value.getName(), fileBody);
            }
        }
        return builder.build();
    }


    public static String md5Hex(String s) {
        try {
            // Hashes the UTF-8 bytes and returns lowercase hex, two digits per digest byte, 32 in
            // all. Java platforms must provide MD5 and UTF-8, so the catch is not expected to run.
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return ByteString.of(hash).hex();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The shorter overloads pass null params and headers and a maxAge of 0, which adds no
     * Cache-Control.
     */
    public static Request newGetCall(String url) {
        return newGetCall(url, null, null, 0);
    }

    public static Request newGetCall(String url, Map<String, String> params) {
        return newGetCall(url, params, null, 0);
    }

    public static Request newGetCall(String url, Map<String, String> params, Map<String, String> headers) {
        return newGetCall(url, params, headers, 0);
    }

    public static Request newGetCall(String url, Map<String, String> params, Map<String, String> headers, int maxAge) {
        return buildRequest(HttpMethod.GET, null, url, maxAge, params, headers);
    }

    /**
     * Used for POST, where params would be ignored anyway.
     */
    private static Request buildRequest(HttpMethod method, RequestBody body,
                                        String url, int maxAge, Map<String, String> headers) {
        return buildRequest(method, body, url, maxAge, null, headers);
    }

    /**
     * For GET, params are appended to the URL as key=value& pairs, each value URL-encoded; for
     * other methods params are ignored.
     */
    private static Request buildRequest(HttpMethod method, RequestBody body,
                                        String url, int maxAge, Map<String, String> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is empty!!");
        }
        StringBuilder builder = new StringBuilder(url);
        if (HttpMethod.GET.getMethod().equals(method.getMethod())) {
            if (builder.indexOf("?") == -1) {
                builder.append("?");
            }
            if (params != null) {
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    builder.append(key);
                    builder.append("=");
                    builder.append(Uri.encode(value));
                    builder.append("&");
                }
            }
        }

        Request.Builder requestBuilder = new Request.Builder();
        // OkHttp checks method and body together: GET gets a null body, while POST with a null
        // body throws IllegalArgumentException, so newPostCall needs a body.
        requestBuilder.method(method.getMethod(), body);
        requestBuilder.url(builder.toString());
        // maxAge is in seconds, so 60 gives the request "Cache-Control: max-age=60".
        if (maxAge > 0) {
            CacheControl cacheControl = new CacheControl.Builder().maxAge(maxAge, TimeUnit.SECONDS).build();
            requestBuilder.cacheControl(cacheControl);
        }
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                // header values must be printable ASCII; escape the rest of the User-Agent
                if ("User-Agent".equals(key)) {
                    String msg = encodeHeadInfo(value);
                    requestBuilder.addHeader(key, msg);
                } else {
                    requestBuilder.addHeader(key, value);
                }
            }
        }
        return requestBuilder.build();
    }

    public static Request newPostCall(String url, RequestBody body) {
        return newPostCall(url, body, null);
    }

    public static Request newPostCall(String url, RequestBody body, Map<String, String> headers) {
        return buildRequest(HttpMethod.POST, body, url, 0, headers);
    }

    private static String encodeHeadInfo(String str) {
        StringBuilder sb = new StringBuilder();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            if ((ch > 0x1f) && (ch < 0x7f)) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    /**
     * subscribeOn(io) runs the blocking execute and the file copy off the caller's thread. Nothing
     * starts until subscription, and every subscription reuses the same call, which can run only
     * once.
     */
    public static Observable<ProgressModel> getObservableOfDownloadProgress(Call<ResponseBody> call, File downloadFile) {
        return Observable
                .create(new DownloadObservableOnSubscribe(call, downloadFile))
                .subscribeOn(Schedulers.io());
    }
}
