// Stand-in for the player engine SDK's video definitions; the numeric type is the value the JS side
// and the cloud's definition_list use.
package com.baijiayun.constant;

public enum VideoDefinition {
    Std(0), High(1), SuperHD(2), _720P(3), _1080P(4), Audio(5);

    private final int type;

    VideoDefinition(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static VideoDefinition from(int type) {
        for (VideoDefinition definition : values()) {
            if (definition.type == type) return definition;
        }
        return null;
    }
}
