package com.baijiayun.videoplayer.bean.keyframe;

import java.io.Serializable;

/**
 * An entry of the key-frame list.
 */
public interface KeyFrameBean extends Serializable {
}
