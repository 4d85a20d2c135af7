/*
 * Routes incoming JSON messages to listeners keyed by each message's message_type field. Callers
 * register a target class and a listener under a key. onMessage looks that key up, turns the JSON
 * into the registered class (or wraps the raw object when the class is LPJsonModel), and hands the
 * result to the listener. The listener map is a ConcurrentHashMap, so keys can be added or removed
 * from other threads while messages are being dispatched.
 */
package com.baijiayun.livebase.network;

import com.baijiayun.livebase.models.LPDataModel;
import com.baijiayun.livebase.models.LPJsonModel;
import com.baijiayun.network.webscoket.IBJNetworkClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.ConcurrentHashMap;

public class BJYWSServer {
    protected Gson gson = new Gson();
    protected static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";

    protected ConcurrentHashMap<String, ResponseListener> responseListeners = new ConcurrentHashMap<>();

    protected void onMessage(IBJNetworkClient client, JsonObject data) {
        // Every message is expected to carry a message_type string, because it is the only lookup
        // key into responseListeners.
        String messageType = data.get(LP_WS_KEY_MESSAGE_TYPE).getAsString();
        ResponseListener responseListener = responseListeners.get(messageType);
        if (responseListener == null) {
            return;
        }
        Class clazz = responseListener.clazz;
        if (clazz == null) {
            return;
        }
        LPDataModel model;
        // LPJsonModel gets the untouched JsonObject; any other class is built by Gson from
        // matching field names and then cast, so registered classes must be LPDataModel subtypes.
        if (LPJsonModel.class.equals(clazz)) {
            LPJsonModel jsonModel = new LPJsonModel();
            jsonModel.data = data;
            model = jsonModel;
        } else {
            model = (LPDataModel) gson.fromJson(data, clazz);
        }
        // A registration without a listener still parses the message but delivers it nowhere.
        if (null != responseListener.listener) {
            responseListener.listener.onResponseModel(model);
        }
    }

    public interface OnResponseModelListener<T> {
        void onResponseModel(T model);

        void onError(Exception e);
    }

    public static class ResponseListener {
        public String responseKey;
        public Class clazz;
        public OnResponseModelListener listener;
    }

    /**
     * One entry per key: registering again under the same responseKey replaces the earlier class
     * and listener.
     */
    public <T> void registerResponseListenerAndModel(Class<T> clazz, OnResponseModelListener<T> listener, String responseKey) {
        ResponseListener responseListener = new ResponseListener();
        responseListener.responseKey = responseKey;
        responseListener.clazz = clazz;
        responseListener.listener = listener;
        responseListeners.put(responseKey, responseListener);
    }

    public <T> void unregisterResponseListener(String listenerKey) {
        responseListeners.remove(listenerKey);
    }
}
