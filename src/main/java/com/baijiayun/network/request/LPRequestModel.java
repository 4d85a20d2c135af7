/*
 * Empty base class that the request body models here extend.
 */
package com.baijiayun.network.request;

public class LPRequestModel {

    public LPRequestModel() {
    }
}
