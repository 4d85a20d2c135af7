/*
 * Gson binding for a quiz list: the questions come from "question_list", each with display
 * settings and answer options, plus an int total.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoQuizListModel {

    @SerializedName("question_list")
    public List<VideoQuizModel> list;
    @SerializedName("total")
    public int total;


    public static class VideoQuizModel {

        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("illustration_title")
        public String illustrationTitle;
        @SerializedName("illustration")
        public String illustrationUrl;
        /**
         * Bound from "video_unique" as a String, despite the field name.
         */
        @SerializedName("video_unique")
        public String videoId;
        /**
         * Read from "wrong_time" as an int; a missing key leaves 0.
         */
        @SerializedName("wrong_time")
        public int backoffTimeIfWrong;
        /**
         * correctAnalysis comes from the "answer" key and wrongAnalysis from "wrong_answer".
         */
        @SerializedName("answer")
        public String correctAnalysis;
        /**
         * These boolean fields need JSON true/false, and a number such as 1 makes Gson's parse
         * fail; is_right in the option model below is an int instead.
         */
        @SerializedName("skip")
        public boolean hasSkip;
        @SerializedName("show_analysis")
        public boolean isShowAnalysis;
        @SerializedName("is_popup")
        public boolean isPopup;
        @SerializedName("show_time")
        public int showTime;
        @SerializedName("option_type")
        public int optionType;

        @SerializedName("wrong_answer")
        public String wrongAnalysis;
        @SerializedName("option_list")
        public List<VideoQuizOptionModel> optionList;
    }

    public static class VideoQuizOptionModel {

        @SerializedName("id")
        public String id;
        @SerializedName("question_id")
        public String questionId;
        @SerializedName("value")
        public String value;
        @SerializedName("is_right")
        public int isRight;
        @SerializedName("display_order")
        public int displayOrder;
    }
}
