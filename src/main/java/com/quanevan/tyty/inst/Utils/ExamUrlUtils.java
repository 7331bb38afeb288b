/*
 * Builds exam and task page links by appending query parameters to a base URL. Every fragment
 * begins with "&", so the URL passed in must already contain a query start. Values come from the
 * global session and settings and are concatenated without encoding. Each builder except
 * buildOpenTypeUrl starts with the token and ends with commonParams (colour, subject, core
 * version, language); solutionParam adds nothing when the subject has no solutions.
 */
package com.quanevan.tyty.inst.Utils;

import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.tyty.common.app.AppGlobals;

/**
 *
 * 试卷详情链接参数
 */
public class ExamUrlUtils {
    public static String buildExamUrl(String url, String taskId, String studentId){
        // Order: token, taskId, studentid, hide=1, optional paperSolvent, then the common
        // parameters.
        return url + tokenParam() + taskIdParam(taskId) + studentIdParam(studentId) + hideParam(true) + solutionParam() + commonParams();
    }

    public static String buildPreviewUrl(String url, boolean preview){
        return url + tokenParam() + previewParam(preview) + solutionParam() + commonParams();
    }

    public static String buildFullExamUrl(String url){
        return url + tokenParam() + previewParam(AppGlobals.userSession.isPreviewMode()) + solutionParam() + roleParam() + commonParams();
    }

    public static String buildExamUrlWithRole(String url){
        return url + tokenParam() + previewParam(AppGlobals.userSession.isPreviewMode()) + roleParam() + commonParams();
    }

    public enum eOpenType {
        def,
        seriesCourses,
    }
    public static String buildOpenTypeUrl(String url, eOpenType openType){
        // The enum is formatted by its name, giving for example "&openType=seriesCourses"; no
        // token or common parameters are added.
        String url2 = String.format("%s&openType=%s", url, openType);
        return url2;
    }

    public static String buildWorkcellUrl(String url, String taskId, boolean hadExam, String workcellType){
        return url + tokenParam() + taskIdParam(taskId) + hadExamParam(hadExam) + workcellTypeParam(workcellType) + solutionParam() + commonParams();
    }

    public static String buildTaskUrl(String url, String taskId){
        return url + tokenParam() + taskIdParam(taskId) + hideParam(true) + solutionParam() + commonParams();
    }

    public static String buildZeroTaskUrl(String url){
        // Task id is fixed at "0", and preview follows the session's preview mode.
        return url + tokenParam() + taskIdParam("0") + previewParam(AppGlobals.userSession.isPreviewMode()) + solutionParam() + commonParams();
    }

    public static String buildTokenUrl(String url){
        // Produces the same string as buildCommonUrl.
        return url + tokenParam() + commonParams();
    }

    public static String buildCommonUrl(String url){
        return url + tokenParam() + commonParams();
    }

    private static String taskIdParam(String taskId){
        return "&taskId=" + taskId;
    }

    private static String workcellTypeParam(String workcellType){
        return "&workcellType=" + workcellType;
    }

    private static String tokenParam(){
        return "&token=" + ServiceLocator.appContext.userConfig.token;
    }

    public static String subjectParam(){
        return "&subject=" + AppGlobals.kidsSetting.subjectModel;
    }

    private static String hideParam(boolean hide){
        return "&hide=" + (hide ? 1 : 0);
    }

    private static String hadExamParam(boolean hadExam){
        return "&hadexam=" + (hadExam ? 1 : 0);
    }

    private static String previewParam(boolean preview){
        return "&preview=" + (preview ? 1 : 0);
    }

    private static String studentIdParam(String studentId){
        return "&studentid=" + studentId;
    }

    private static String colorParam(){
        return "&color=" + AppGlobals.kidsSetting.themeColor;
    }

    private static String solutionParam(){
        // Returns an empty string when the subject has no solutions, so the parameter is simply
        // omitted.
        return AppGlobals.subjectConfig.hasSolutions ? "&paperSolvent=1" : "";
    }

    private static String commonParams(){
        return colorParam() + subjectParam() + coreVersionParam() + languageParam();
    }


    private static String roleParam(){
        return "&role=" + AppGlobals.userSession.profile.role;
    }

    private static String coreVersionParam(){
        return "&coreversion=" + AppGlobals.apiConfig.coreVersion;
    }

    private static String languageParam(){
        return "&language=" + AppGlobals.kidsSetting.language;
    }
}
