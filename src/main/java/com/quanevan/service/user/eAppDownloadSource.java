/*
 * Download source carried in student role applications by InstitutionUserService.
 */
package com.quanevan.service.user;

public enum eAppDownloadSource {
    teacher_invite,
    other
}
