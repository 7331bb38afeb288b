package com.quanevan.service.social.model;

/**
 * 产品状态类型
 */

public enum eMdseStatusType {
    /**
     * Per the note below, shelve means on sale and unshelve means off sale.
     */
    all, shelve, unshelve

    /*
    shelve：上架
    unshelve：下架*/
}
