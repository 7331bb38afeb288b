/*
 * Seven display modes, eNormal first, for list operations such as sort and move.
 */
package com.quanevan.service.social.model;

public enum eShowType {
    //正常状态：可进入、添加、创建、弹出listMenu、出现checkBox
    eNormal, //弹出listMenu
    eSort,
    eDelete,
    eCollect,
    eShare,
    eMove,
    eAssign,
}
