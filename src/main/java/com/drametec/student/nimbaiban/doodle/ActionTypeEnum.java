/*
 * Brush types for the whiteboard, each with a fixed integer code; Path is 1.
 */
package com.drametec.student.nimbaiban.doodle;

/**
 * 白板的画笔类型
 */
public enum ActionTypeEnum {
    Path(1);

    private final int value;

    ActionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
