/*
 * Read-only accessors for one expression: its image url, key, names and box name.
 */
package com.baijiayun.livebase.widgets.emoji;

public interface IExpressionModel {
    public String getUrl();// 获取url

    public String getKey();// 获取标识

    public String getName();// 获取描述

    public String getNameEn();// 获取英文描述

    public String getBoxName(); // 获取盒子名字
}
