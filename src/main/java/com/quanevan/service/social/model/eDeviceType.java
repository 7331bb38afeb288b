/*
 * Client device kinds, covering mobile platforms, CE, UGC, Weixin and PC.
 */
package com.quanevan.service.social.model;

/**
 * 设备类型
 *
 */

public enum eDeviceType {
    Android, iOS, CE, UGC, Weixin,PC
}
