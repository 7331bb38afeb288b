// Stand-in for the NIM education demo's registry of doodle action classes by action type.
package com.netease.nim.chatroom.demo.education.doodle;

import com.netease.nim.chatroom.demo.education.doodle.action.MyPath;

import java.util.HashMap;
import java.util.Map;

public class SupportActionType {
    private static final SupportActionType INSTANCE = new SupportActionType();

    private final Map<Integer, Class<? extends MyPath>> types = new HashMap<>();

    public static SupportActionType getInstance() {
        return INSTANCE;
    }

    public void addSupportActionType(int type, Class<? extends MyPath> actionClass) {
        types.put(type, actionClass);
    }

    /** A new action of the type, or null for a type not registered. */
    MyPath newAction(int type) {
        Class<? extends MyPath> actionClass = types.get(type);
        try {
            return actionClass == null ? null : actionClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
