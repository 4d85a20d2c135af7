package com.baijiayun.bjyutils.enums;

/** The state a StateTextView colours itself by; the ints are the bjlive_stateType attribute values. */
public enum ResStateType {
    Selected(1, android.R.attr.state_selected),
    Pressed(2, android.R.attr.state_pressed),
    /**
     * Each state is paired with its attribute number from the enum's table.
     */
    Enabled(3, android.R.attr.state_enabled);

    public final int value;
    public final int state;

    ResStateType(int value, int state) {
        this.value = value;
        this.state = state;
    }

    /** Null for a value no type has (0 is "none"). */
    public static ResStateType valueOf(int value) {
        for (ResStateType type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
