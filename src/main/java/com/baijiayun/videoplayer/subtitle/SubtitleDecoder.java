package com.baijiayun.videoplayer.subtitle;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stream is closed by decode, so callers must not use it afterwards.
 */
public interface SubtitleDecoder {
    /**
     * Reads the whole stream and closes it.
     */
    Subtitle decode(InputStream inputStream) throws IOException;
}
