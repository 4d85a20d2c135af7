/*
 * Serializable holder for one recorded video. It keeps text fields for the name, start and end
 * time, length, size, cover image and token, plus a long video id and an int index, each with a
 * plain getter and setter.
 */
package com.baijiayun.videoplayer.bean;

import java.io.Serializable;

public class RecordCourseBean implements Serializable {

    /**
     * Stays -1 until setIndex is called, so -1 means no index was set.
     */
    private int index = -1;
    private String length;
    private String size;
    private String name;//视频名称
    private String end_time;//结束时间
    private String preface_url;//图片
    private String player_token;
    private long video_id;
    private String start_time;//开始时间

    public String getEnd_time() {
        return end_time;
    }

    public int getIndex() {
        return index;
    }

    public String getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getPlayer_token() {
        return player_token;
    }

    public String getPreface_url() {
        return preface_url;
    }

    public String getSize() {
        return size;
    }

    public String getStart_time() {
        return start_time;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayer_token(String player_token) {
        this.player_token = player_token;
    }

    public void setPreface_url(String preface_url) {
        this.preface_url = preface_url;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    /**
     * Two beans count as the same course when video_id alone matches, whatever their other fields
     * hold. A null argument throws NullPointerException, and two beans whose id was never set both
     * hold 0 and match.
     */
    public boolean isSameCourse(RecordCourseBean record) {
        return record.video_id == this.video_id;
    }
}
