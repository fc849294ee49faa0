/*
 * Shared registry that maps a brush type code to the Action class DoodleView instantiates for each
 * new stroke.
 */
package com.drametec.student.nimbaiban.doodle;

import com.drametec.student.nimbaiban.doodle.action.Action;

import java.util.HashMap;
import java.util.Map;

/**
 * 画笔类型到 Action 类的登记；重复登记以最后一次为准
 */
public class SupportActionType {

    private static final SupportActionType instance = new SupportActionType();

    private final Map<Integer, Class<? extends Action>> actionTypes = new HashMap<>();

    public static SupportActionType getInstance() {
        return instance;
    }

    public void addSupportActionType(int type, Class<? extends Action> clazz) {
        actionTypes.put(type, clazz);
    }

    public Class<? extends Action> getActionClass(int type) {
        // Null for an unregistered type; DoodleView then makes no stroke.
        return actionTypes.get(type);
    }
}
