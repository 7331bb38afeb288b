package com.quanevan.common.cominterface;

/**
 * 唯一id的接口
 */
public interface Identifiable {

    /**
     * 返回id
     *
     * @return id
     */
    String getID();
}
