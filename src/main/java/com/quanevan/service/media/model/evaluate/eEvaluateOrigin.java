/*
 * Source that produced the evaluation data.
 */
package com.quanevan.service.media.model.evaluate;

public enum eEvaluateOrigin {
    iflytek,//讯飞评测数据
    tecent,//腾讯评测数据
    ;
}
