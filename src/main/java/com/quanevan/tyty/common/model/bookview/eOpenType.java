package com.quanevan.tyty.common.model.bookview;

/**
 * 小单元打开类型 -> 模板课 或 作业
 */
public enum eOpenType {
    /**
     * BookViewItem.getOpenType returns the service-layer eOpenType, not this enum.
     */
    play,//模板课
    exam//作业
}
