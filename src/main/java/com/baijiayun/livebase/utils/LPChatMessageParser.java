/*
 * Parses one chat message string into a kind (text, emoji, emoji with name, image) plus its name,
 * key and URL, using a lookup table of known expressions. setExpressions fills the table, and
 * parseMessage resets the result fields and classifies a message. Results are kept in instance
 * fields, so read them through the getters before the next parse overwrites them.
 * getDataFromContent runs a parse and converts an emoji or image result into a message data model.
 */
package com.baijiayun.livebase.utils;

import android.text.TextUtils;

import com.baijiayun.livebase.models.LPExpressionModel;
import com.baijiayun.livebase.models.LPMessageDataModel;

import java.util.HashMap;
import java.util.List;

public class LPChatMessageParser {

    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_EMOJI = 1;
    public static final int MESSAGE_TYPE_EMOJI_WITH_NAME = 2;
    public static final int MESSAGE_TYPE_IMG = 3;

    private String message;
    private int type = -1;
    private String name;
    private String key;
    private String url;
    /**
     * Maps each expression's key, name and English name to its URL; a later model that shares any
     * of these strings overwrites the earlier URL.
     */
    private HashMap<String,String> hmEmojiServer = new HashMap<>();

    public LPChatMessageParser() {
    }

    public LPChatMessageParser(List<LPExpressionModel> list) {
        setExpressions(list);
    }

    public void setExpressions(List<LPExpressionModel> list){
        if (list != null) {
            for (LPExpressionModel model : list) {
                hmEmojiServer.put(model.key, model.getUrl());
                hmEmojiServer.put(model.name, model.getUrl());
                hmEmojiServer.put(model.nameEn, model.getUrl());
            }
        }
    }

    /**
     * Clears the result of the previous message first, so a field this message does not set reads
     * null and the type never keeps an old value.
     */
    public void parseMessage(String msg){
        message = msg;
        name = null;
        url = null;
        key = null;
        type = -1;
        analyzeMessage(msg);
    }

    private void analyzeMessage(String msg) {
        // Anything not wrapped in square brackets is plain text: "hello" gives MESSAGE_TYPE_TEXT
        // with no name, key or URL.
        if(TextUtils.isEmpty(msg) || !msg.startsWith("[") || !msg.endsWith("]")) {
            type = MESSAGE_TYPE_TEXT;
        } else {
            // Drops the brackets: "[img:u]" becomes "img:u", and "[]" becomes the empty string.
            String text = msg.substring(1,msg.length()-1);
            if(text.startsWith("emoji:")) {
                if(text.contains("|")) {
                    type = MESSAGE_TYPE_EMOJI_WITH_NAME;
                    // Splits at the first "|": "[emoji:smile|u]" gives name "smile" and URL "u",
                    // with no table lookup.
                    name = text.substring(6,text.indexOf("|"));
                    url = text.substring(text.indexOf("|")+1);
                } else {
                    // "[emoji:smile]" looks up "smile"; an unknown key falls back to text, but the
                    // key field stays set.
                    key = text.substring(6);
                    if(hmEmojiServer.containsKey(key)) {
                        type = MESSAGE_TYPE_EMOJI;
                        url = hmEmojiServer.get(key);
                    } else {
                        type = MESSAGE_TYPE_TEXT;
                    }
                }
            } else if (text.startsWith("img:")) {
                type = MESSAGE_TYPE_IMG;
                url = text.substring(4);
            } else if(hmEmojiServer.containsKey(text)) {
                type = MESSAGE_TYPE_EMOJI;
                key = text;
                url = hmEmojiServer.get(text);
            } else {
                type = MESSAGE_TYPE_TEXT;
            }
        }
    }

    public static String toImageMessage(String uri) {
        return "[img:" + uri + "]";
    }

    /**
     * Only image and emoji results yield a model; text and emoji-with-name give null. Width and
     * height are copied only for images, and emoji models carry only the key.
     */
    public LPMessageDataModel getDataFromContent(String body,int width,int height) {
        parseMessage(body);
        if (getType() == LPChatMessageParser.MESSAGE_TYPE_IMG || getType() == LPChatMessageParser.MESSAGE_TYPE_EMOJI) {
            LPMessageDataModel dataModel = new LPMessageDataModel();
            if (getType() == LPChatMessageParser.MESSAGE_TYPE_EMOJI) {
                dataModel.type = "emoji";
                dataModel.key = getKey();
            } else {
                dataModel.type = "image";
                dataModel.url = getUrl();
                dataModel.height = height;
                dataModel.width = width;
            }
            return dataModel;
        }
        return null;
    }

    /**
     * Hands out the live table itself, so changes to it affect later parses.
     */
    public HashMap<String, String> getHmEmojiServer() {
        return hmEmojiServer;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
