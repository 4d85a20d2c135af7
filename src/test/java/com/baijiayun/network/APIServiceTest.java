/*
 * Runs the network layer end to end over loopback. A local cloud server built from an example data
 * file answers the data loader's API calls. An echo server reflects each request, so the OkHttp
 * helpers' URL, header, form and multipart encoding can be checked as text. Further tests cover
 * progress observables for upload and download, error mapping into HttpException, and the Gson
 * converter factory. Each test gets fresh servers, and both are stopped afterwards.
 */
package com.baijiayun.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.cloud.CloudServer;
import com.baijiayun.network.model.ProgressModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;

@RunWith(RobolectricTestRunner.class)
public class APIServiceTest {
    private CloudServer cloud;
    private HttpServer echo;
    private String echoUrl;
    private PlayerDataLoader loader;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start(new File("example/cloud-data.json"));
        // The custom domain is set before the loader is fetched; the file URLs asserted below are
        // expected to start with this cloud server's base URL.
        BJYPlayerSDK.CUSTOM_DOMAIN = cloud.baseUrl();
        loader = PlayerDataLoader.getInstance(RuntimeEnvironment.getApplication());
        // Echoes method, URI, User-Agent and body; /chunked answers without a length.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            // Sending length 0 makes the JDK server use chunked encoding, so the 20000 zero bytes
            // arrive with no Content-Length. Other replies join the four echoed parts with single
            // spaces, which the string asserts below rely on.
            byte[] body = ex.getRequestURI().getPath().equals("/chunked") ? new byte[20000]
                    : (ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("User-Agent")
                    + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ex.getRequestURI().getPath().equals("/chunked") ? 0 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        echo.start();
        echoUrl = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        cloud.stop();
        echo.stop(0);
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling the main looper each round (about 5 s in
     * all), until a value or an error arrives. It returns the observer either way, so a timeout
     * only shows up when a caller reads values or errors.
     */
    private static <T> TestObserver<T> await(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.test();
        for (int i = 0; i < 500 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }

    private static String call(okhttp3.Request request) throws Exception {
        try (Response response = OkHttpClientSingleton.getInstance().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void requestsRepliesAndDownloadsOverLoopback() throws Exception {
        VideoItem video = await(loader.getVideoInfo(1001, "tok-1001")).values().get(0);
        assertEquals("Lesson 1: the basics", video.title);
        // The second definition entry is expected to be an absolute URL under the cloud server's
        // files path.
        assertEquals(cloud.baseUrl() + "files/v1001_high.mp4", video.definitionList.get(1).url);
        assertEquals("Examples", await(loader.getRoomOutline(2001, "tok-2001")).values().get(0).list.get(2).text);

        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x");
        // Parameters keep insertion order and every pair ends with "&", so a=1 and b=x give
        // "a=1&b=x&". The non-ASCII User-Agent character comes back as a literal backslash-u
        // escape, and the empty GET body leaves a trailing space.
        assertEquals("GET /q?a=1&b=x& ua\\u4e2d ", call(OkHttpHelper.newGetCall(echoUrl + "q", params, Collections.singletonMap("User-Agent", "ua\u4e2d"))));
        // "+", "=", "&" and "#" stay inside the one value
        assertTrue(call(OkHttpHelper.newGetCall(echoUrl + "q", Collections.singletonMap("c", "1+1=2&d#3"))).startsWith("GET /q?c=1%2B1%3D2%26d%233& "));
        String posted = call(OkHttpHelper.newPostCall(echoUrl + "p", OkHttpHelper.createWithFormEncode(params)));
        assertTrue(posted, posted.startsWith("POST /p ") && posted.endsWith(" a=1&b=x"));

        File upload = File.createTempFile("upload", ".bin");
        Files.write(upload.toPath(), new byte[30000]);
        // The multipart body wraps the 30000-byte file, and its progress is subscribed before the
        // call runs. The last event must report bytesWritten equal to the body's full
        // contentLength.
        ProgressRequestBody body = OkHttpHelper.createProgressRequestBody(params, "file", upload, OkHttpHelper.MEDIA_TYPE_STREAM);
        TestObserver<ProgressModel> uploadProgress = body.getProgressObservable().test();
        assertTrue(call(OkHttpHelper.newPostCall(echoUrl + "u", body)).contains("filename=\"" + upload.getName() + "\""));
        uploadProgress.assertComplete();
        assertEquals(body.contentLength(), uploadProgress.values().get(uploadProgress.valueCount() - 1).bytesWritten);

        File target = File.createTempFile("down", ".vtt");
        // toList().blockingGet() waits for the download to end. The file on disk must match the
        // example file byte for byte, and the last event must be complete.
        List<ProgressModel> progress = OkHttpHelper.getObservableOfDownloadProgress(
                loader.getApiService().downloadFile(cloud.baseUrl() + "files/v1001.vtt"), target).toList().blockingGet();
        byte[] expected = Files.readAllBytes(new File("example/files/v1001.vtt").toPath());
        assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
        ProgressModel last = progress.get(progress.size() - 1);
        assertEquals(expected.length, last.bytesWritten);
        assertTrue(last.isComplete());
    }

    @Test
    public void errorsCarryTheCodeAndMessage() throws Exception {
        HttpException denied = (HttpException) await(loader.getVideoInfo(1001, "wrong")).errors().get(0);
        // A token the cloud server rejects surfaces as an HttpException that carries the server's
        // code 2 and its message.
        assertEquals(2, denied.getCode());
        assertEquals("token invalid", denied.getMessage());
        assertEquals("album item expired", await(loader.getPlayInfoByAlbum(Map.of("album_id", "A100", "vid", "1003"))).errors().get(0).getMessage());

        // A download of a path the cloud server does not have must fail with
        // CODE_ERROR_DOWNLOAD_FILE.
        TestObserver<ProgressModel> missing = OkHttpHelper.getObservableOfDownloadProgress(
                loader.getApiService().downloadFile(cloud.baseUrl() + "files/none.mp4"), File.createTempFile("none", ".mp4")).test();
        missing.awaitTerminalEvent();
        assertEquals(HttpException.CODE_ERROR_DOWNLOAD_FILE, ((HttpException) missing.errors().get(0)).getCode());

        List<ProgressModel> unknownLength = OkHttpHelper.getObservableOfDownloadProgress(
                loader.getApiService().downloadFile(echoUrl + "chunked"), File.createTempFile("chunked", ".bin")).toList().blockingGet();
        ProgressModel last = unknownLength.get(unknownLength.size() - 1);
        // With no Content-Length the first event reports totalBytes -1. Once the stream ends, the
        // last event reports the 20000 bytes actually read.
        assertEquals(-1, unknownLength.get(0).totalBytes);
        assertEquals(20000, last.totalBytes);
        assertTrue(last.isComplete());

        // An empty form map and an empty URL are both refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> OkHttpHelper.createWithFormEncode(Collections.emptyMap()));
        assertThrows(IllegalArgumentException.class, () -> OkHttpHelper.newGetCall(""));
    }

    @Test
    public void gsonConvertersWriteAndReadJsonAndRejectTrailingData() throws Exception {
        Type type = new TypeToken<List<RoomOutlineBean>>() {}.getType();
        RoomOutlineBean bean = new RoomOutlineBean();
        bean.docName = "a.pptx";
        bean.offsetTimeStampMs = 1500;
        LPGsonConverterFactory factory = LPGsonConverterFactory.create();
        @SuppressWarnings("unchecked")
        Converter<Object, RequestBody> writer = (Converter<Object, RequestBody>) factory.requestBodyConverter(type, new Annotation[0], new Annotation[0], null);
        Buffer json = new Buffer();
        RequestBody request = writer.convert(Collections.singletonList(bean));
        request.writeTo(json);
        assertEquals("application/json; charset=utf-8", request.contentType().toString());
        // Bean fields are expected under snake_case names such as doc_name and
        // offset_timestamp_ms, with a UTF-8 JSON content type.
        String text = json.readUtf8();
        assertTrue(text, text.contains("\"doc_name\":\"a.pptx\"") && text.contains("\"offset_timestamp_ms\":1500"));

        Converter<ResponseBody, ?> reader = factory.responseBodyConverter(type, new Annotation[0], null);
        List<?> read = (List<?>) reader.convert(ResponseBody.create(OkHttpHelper.MEDIA_TYPE_JSON, text));
        assertEquals(1500, ((RoomOutlineBean) read.get(0)).offsetTimeStampMs);
        // Reading the same text with " []" appended must fail with IOException, so the reader
        // rejects input left over after the first JSON value.
        assertThrows(IOException.class, () -> reader.convert(ResponseBody.create(OkHttpHelper.MEDIA_TYPE_JSON, text + " []")));
    }
}
