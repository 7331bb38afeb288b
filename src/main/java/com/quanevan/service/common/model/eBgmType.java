package com.quanevan.service.common.model;

/**
 * Background music styles, with each Chinese label in its trailing comment.
 */
public enum eBgmType {
    QingXin,//轻新
    YouMei,//优美
    JiAng,//激昂
    ShuHuan,//舒缓
    WenXin,//温馨
    ZhongGuoFeng//中国风
}
