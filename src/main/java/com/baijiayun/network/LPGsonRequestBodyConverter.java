/*
 * Serializes a value into a Retrofit request body. The TypeAdapter writes through a JsonWriter
 * that the Gson instance builds over a UTF-8 writer on an in-memory okio Buffer. The buffer's
 * bytes then become a RequestBody with OkHttpHelper's JSON media type.
 */
package com.baijiayun.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

final class LPGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    LPGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        JsonWriter jsonWriter = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8));
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter into the buffer, so the bytes read on the next
        // line are complete.
        jsonWriter.close();
        return RequestBody.create(OkHttpHelper.MEDIA_TYPE_JSON, buffer.readByteString());
    }
}
