/*
 * Remembers, per operation key in a static map, when a call was last let through.
 */
package com.quanevan.service.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 2秒内同一操作只执行一次
 */
public class ClickThrottle {

    private static Map<String, Long> recentCalls = new HashMap<>();

    public static boolean isThrottled(String operationKey) {
        long now = System.currentTimeMillis();
        Long lastTime = recentCalls.get(operationKey);
        if (lastTime != null && (now - lastTime) < 2000) {
            return true; // 2秒内重复操作
        }
        // Only accepted calls are recorded, so calls at 0, 1500 and 2100 ms return false, true and
        // false.
        recentCalls.put(operationKey, now);
        return false;
    }
}
