/*
 * Two open types, open_1 and open_2.
 */
package com.quanevan.service.social.model;

public enum eOpenType {
    open_1, open_2
}
