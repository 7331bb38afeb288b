/*
 * States an applicant can be in: applying, handled or Regular.
 */
package com.quanevan.service.user.model;

public enum eApplicantStatus {
    applying,
    handled,
    Regular
}
