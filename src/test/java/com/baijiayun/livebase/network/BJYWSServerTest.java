/*
 * Feeds parsed JSON objects straight into BJYWSServer.onMessage and checks delivery to Rx
 * subscribers built from LPWSResponseEmitter and its Flowable form. Each message type must reach
 * only its live subscribers, and listener entries must go away when the last subscriber leaves. A
 * subscriber leaving during delivery must not make others miss the message.
 */
package com.baijiayun.livebase.network;

import static org.junit.Assert.*;

import com.baijiayun.livebase.models.*;
import com.baijiayun.livebase.utils.*;
import com.google.gson.JsonParser;

import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

public class BJYWSServerTest {
    private final BJYWSServer server = new BJYWSServer();

    private void receive(String json) {
        // No socket is passed, only the parsed object.
        server.onMessage(null, JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void messagesReachSubscribersOfTheirTypeUntilTheLastLeaves() {
        // The trailing true also makes this emitter take s_horse_lamp messages, as the second
        // value shows; the other test builds it without that flag.
        LPWSResponseEmitter<LPHorseLamp> emitter = new LPWSResponseEmitter<>(server, LPHorseLamp.class, "horse_lamp", true);
        TestObserver<LPHorseLamp> first = LPObservable.create(emitter).test();
        TestObserver<LPHorseLamp> second = LPObservable.create(emitter).test();
        TestSubscriber<LPJsonModel> raw = LPFlowable.create(new LPWSResponseEmitterFlowable<LPJsonModel>(server, LPJsonModel.class, "custom")).test();
        first.dispose();
        receive("{\"message_type\":\"horse_lamp\",\"value\":\"Tom\",\"count\":2}");
        receive("{\"message_type\":\"s_horse_lamp\",\"value\":\"small\"}");
        receive("{\"message_type\":\"custom\",\"k\":1}");
        // A type that nobody listens to is dropped without an error.
        receive("{\"message_type\":\"unknown\"}");
        first.assertNoValues();
        assertEquals(2, second.values().get(0).count);
        assertEquals("small", second.values().get(1).value);
        assertEquals(1, raw.values().get(0).data.get("k").getAsInt());
        // The entry stays because second is still subscribed after first has left.
        assertTrue(server.responseListeners.containsKey("horse_lamp"));
        second.dispose();
        raw.cancel();
        assertTrue(server.responseListeners.isEmpty());
        // A message without message_type throws NullPointerException.
        assertThrows(NullPointerException.class, () -> receive("{\"value\":1}"));
    }

    @Test
    public void aSubscriberLeavingInsideOnNextSkipsNoOther() {
        LPWSResponseEmitter<LPHorseLamp> emitter = new LPWSResponseEmitter<>(server, LPHorseLamp.class, "horse_lamp");
        // take(1) disposes inside its first onNext, and the other subscriber on the same type must
        // still get that message.
        TestObserver<LPHorseLamp> once = LPObservable.create(emitter).take(1).test(), all = LPObservable.create(emitter).test();
        LPWSResponseEmitterFlowable<LPJsonModel> flowable = new LPWSResponseEmitterFlowable<>(server, LPJsonModel.class, "custom");
        TestSubscriber<LPJsonModel> onceRaw = LPFlowable.create(flowable).take(1).test(), allRaw = LPFlowable.create(flowable).test();
        receive("{\"message_type\":\"horse_lamp\",\"value\":\"Tom\"}");
        receive("{\"message_type\":\"custom\",\"k\":1}");
        once.assertValueCount(1).assertComplete();
        all.assertValueCount(1);
        onceRaw.assertValueCount(1).assertComplete();
        allRaw.assertValueCount(1);
    }
}
