/*
 * Checks the due-quiz lookup of VideoQuizDialogFragment. At playback second 9 nothing is due. At
 * 40 the quizzes shown at 10 and 30 come back one per call, earliest first, after which the same
 * time gives -1 because each quiz is given only once.
 */
package com.baijiayun.videoplayer.ui.widget;

import static org.junit.Assert.*;

import com.baijiayun.videoplayer.bean.VideoQuizListModel.VideoQuizModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoQuizDialogFragmentTest {
    @Test
    public void aQuizIsDueOnceFromItsShowTimeAndOtherwiseMinusOne() {
        VideoQuizModel q1 = new VideoQuizModel(), q2 = new VideoQuizModel();
        q1.showTime = 30;
        q2.showTime = 10;
        VideoQuizDialogFragment f = new VideoQuizDialogFragment(() -> { });
        f.initQuizMap(Arrays.asList(q1, q2));
        assertEquals(-1, f.isShowTime(9));
        assertEquals(10, f.isShowTime(40));
        assertEquals(30, f.isShowTime(40));
        assertEquals(-1, f.isShowTime(40));
    }
}
