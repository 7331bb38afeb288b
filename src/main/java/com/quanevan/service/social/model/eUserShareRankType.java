/*
 * Two share ranking choices: flower or latest.
 */
package com.quanevan.service.social.model;

public enum eUserShareRankType {
    flower, latest
}
