package com.baijiayun.videoplayer;

import com.baijiayun.videoplayer.subtitle.SubtitleDecoder;
import com.baijiayun.videoplayer.subtitle.WebvttDecoder;

public class SubtitleDecoderFactory {
    /**
     * A decoder for the subtitle type (file suffix); null for a type there is none for.
     */
    public static SubtitleDecoder createDecoder(String type) {
        // The match is exact and case-sensitive: "VTT", ".vtt" and null all get null.
        return "vtt".equals(type) ? new WebvttDecoder() : null;
    }
}
