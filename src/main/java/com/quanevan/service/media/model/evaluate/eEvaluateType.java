package com.quanevan.service.media.model.evaluate;

public enum eEvaluateType {

    /**
     * Renaming constants changes name(), which valueOf lookups depend on.
     */
    PointRead,//点读
    PageRead,//页评
    WholeRead,//全文评测
}
