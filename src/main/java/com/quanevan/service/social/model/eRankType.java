/*
 * Four ranking metrics: star, flower, task and thumb.
 */
package com.quanevan.service.social.model;

/**
 * 参与排名类型
 */

public enum eRankType {
    star, flower, task, thumb
}
