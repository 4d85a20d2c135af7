package com.baijiayun.livebase.network;

import static org.junit.Assert.*;

import com.baijiayun.livebase.models.LPHorseLamp;
import com.baijiayun.livebase.models.LPJsonModel;
import com.baijiayun.livebase.utils.LPFlowable;
import com.baijiayun.livebase.utils.LPObservable;
import com.baijiayun.livebase.utils.LPWSResponseEmitter;
import com.baijiayun.livebase.utils.LPWSResponseEmitterFlowable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

public class BJYWSServerTest {
    private final BJYWSServer server = new BJYWSServer();

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void messagesReachSubscribersOfTheirTypeUntilDisposed() {
        TestObserver<LPHorseLamp> lamps = LPObservable.create(new LPWSResponseEmitter<>(server, LPHorseLamp.class, "horse_lamp", true)).test();
        TestSubscriber<LPJsonModel> raw = LPFlowable.create(new LPWSResponseEmitterFlowable<LPJsonModel>(server, LPJsonModel.class, "custom")).test();

        server.onMessage(null, json("{\"message_type\":\"horse_lamp\",\"value\":\"Tom\",\"count\":2}"));
        server.onMessage(null, json("{\"message_type\":\"s_horse_lamp\",\"value\":\"small\"}"));
        server.onMessage(null, json("{\"message_type\":\"custom\",\"k\":1}"));
        server.onMessage(null, json("{\"message_type\":\"unknown\"}"));

        lamps.assertValueCount(2);
        assertEquals("Tom", lamps.values().get(0).value);
        assertEquals(2, lamps.values().get(0).count);
        assertEquals("small", lamps.values().get(1).value);
        assertEquals(1, raw.values().get(0).data.get("k").getAsInt());

        lamps.dispose();
        assertTrue(server.responseListeners.keySet().contains("custom"));
        assertFalse(server.responseListeners.containsKey("horse_lamp") || server.responseListeners.containsKey("s_horse_lamp"));
        raw.cancel();
        assertTrue(server.responseListeners.isEmpty());
    }

    @Test
    public void onlyTheLastEmitterLeavingUnregistersAndAMessageWithoutTypeThrows() {
        LPWSResponseEmitter<LPJsonModel> emitter = new LPWSResponseEmitter<>(server, LPJsonModel.class, "chat");
        Disposable first = LPObservable.create(emitter).subscribe();
        TestObserver<LPJsonModel> second = LPObservable.create(emitter).test();
        first.dispose();
        server.onMessage(null, json("{\"message_type\":\"chat\"}"));
        second.assertValueCount(1);
        second.dispose();
        assertTrue(server.responseListeners.isEmpty());
        try {
            server.onMessage(null, json("{\"value\":1}"));
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
