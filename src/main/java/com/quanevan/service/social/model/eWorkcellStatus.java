package com.quanevan.service.social.model;

/**
 * 用于未完成（ongoing）,已完成都（done）,进行中（ publishing）三种类型 entity 的通用 status
 */

public enum eWorkcellStatus {
    /**
     * Same constants as eStatus; the doc order differs from the declaration order.
     */
    publishing, done, ongoing
}
