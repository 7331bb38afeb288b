package com.quanevan.tyty.inst.ui.group;

/**
 * 当前gridView的状态
 */
public enum eGridMode {
    /**
     * Declaration order sets ordinal(), so reordering changes any compared ordinals.
     */
    normal, //普通
    delete, //删除
    add //添加
}
