package com.baijiayun.network;

public final class R {

    private R(){}

}
