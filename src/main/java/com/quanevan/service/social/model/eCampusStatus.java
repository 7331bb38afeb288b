/*
 * Three campus states: all, using and pause.
 */
package com.quanevan.service.social.model;

public enum eCampusStatus {
    all, using, pause
}
