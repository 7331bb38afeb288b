package com.quanevan.tyty.inst.ui.homework;

/**
 * Edit modes for homework screens. The declaration order fixes each constant's ordinal.
 */
public enum eEditAction
{
    eUnkown,       // 未知
    eCreate,       // 新建
    eUpdate,       // 更新
    eAdd,          // 添加
    eEditInfo      // 修改基础属性
}
