/*
 * Direction of a points change, plus or minus.
 */
package com.quanevan.service.social.model.course;

public enum ePointType {
    plus,
    minus
}
