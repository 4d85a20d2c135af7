package com.baijiayun.livebase.models;

import java.io.Serializable;

/** Base of the data models the server's JSON maps onto. */
public class LPDataModel implements Serializable {
}
