/*
 * Builds the token-authenticated requests of the social service's content area: reading content
 * and assigned items, creating and saving courseware records, saving pages and attachments, adding
 * questions and fetching solvents. All endpoints except requestDubbing sit under getAgcUrl. Reads
 * use ServiceRunnable with path segments or query parameters, while writes use BodyRequest with a
 * wrapper object as JSON body. Several add methods funnel into saveAgc and fill the fields they
 * don't set with nulls. Each request built here gets the constructor's Handler, the caller's
 * callback, a token header and a strategy before it is passed to execute.
 */
package com.quanevan.service.social;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.AgcAttchArgu;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.PostContentPage;
import com.quanevan.service.social.model.QuestionArgu;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.social.model.gson_AgcArgu;
import com.quanevan.service.social.model.gson_AgcPagesArgu;
import com.quanevan.service.social.model.gson_AttachArgu;
import com.quanevan.service.social.model.gson_QuestionArgu;

import java.util.ArrayList;
import java.util.List;

public class AgcService extends TaskRunner {


    public AgcService(Handler handler) {
        super(handler);
    }
    /**
     * Built fresh on each call from ServiceLocator, so every request here except requestDubbing
     * targets the /agc sub-path of the current social base URL.
     */
    public String getAgcUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl+"/agc";
    }

    public void getContentSource(String contentId, eContentType contentType, final ResponseCallback<AgcResponse> serviceCallback) {
        // The path is Content/Source, then contentId, then the content type when one is given. For
        // example, contentId 42 with a type yields Content/Source/42/<type>, and without a type it
        // yields Content/Source/42.
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getAgcUrl(), "Content/Source", AgcResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.appendPath(contentId);
        // A null contentType skips this segment instead of calling toString on null.
        if(contentType!=null){
            serviceRunnable.appendPath(contentType.toString());
        }
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRunnable);
    }


    public void requestDubbing(String agcId, final ResponseCallback<BaseResponse> serviceCallback) {
        // Built on the bare social base URL rather than getAgcUrl, so this route is
        // dubbing/<agcId>, outside /agc.
        ServiceRunnable serviceRunnable = new ServiceRunnable(ServiceLocator.urls.SocialServiceBaseUrl, "dubbing", BaseResponse.class);
        serviceRunnable.appendPath(agcId);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createListShort());
        this.execute(serviceRunnable);
    }

    /* /Agc/Video 创建课程  */
    public void createAgc(final ResponseCallback<BaseResponse> serviceCallback) {
        // The path is fixed as Create followed by the Agc and Video segments. No body, id or query
        // parameter is sent, so the callback is the only caller input.
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getAgcUrl(), "Create", BaseResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.appendPath("Agc");
        serviceRunnable.appendPath("Video");
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRunnable);
    }
    //        /Content/ 作业获取
    public void getContentByType(eContentType type, String id, final ResponseCallback<AgcResponse> serviceCallback) {
        // type must be non-null, since toString on null throws NullPointerException before any
        // request is built. For example, a type whose string is X with id 5 gives Content/X/5.
        String finalUrl = "Content/" + type.toString();
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getAgcUrl(), finalUrl, AgcResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.appendPath(id);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRunnable);
    }
//    ---------------------------Review  作业批阅----------------------------------

    public void getAnswerContent(String id, final ResponseCallback<AcResponse> serviceCallback) {
        // The path is Review/AnswerContent followed by id, and the reply is parsed as AcResponse
        // rather than AgcResponse.
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getAgcUrl(), "Review/AnswerContent", AcResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.appendPath(id);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRunnable);
    }

    //    HW/ID/Assigned
    public void getAssignedContent(String contentId,eContentType type, final ResponseCallback<AgcResponse> serviceCallback) {
        // type must be non-null here too. Its string forms the first path segment, giving
        // <type>/Assigned/<contentId> with no Content/ prefix, unlike getContentByType.
        String Url=type.toString();
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getAgcUrl(), Url+"/Assigned", AgcResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.appendPath(contentId);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRunnable);
    }
    /* CAL /HW/ID 提交作业  */
    public void submitContent(eContentType type, String agcId, final ResponseCallback<BaseResponse> serviceCallback) {
        String finalUrl ="Content/"+ type.toString();
        // Same path shape as getContentByType. Only the BaseResponse type and the createListShort
        // strategy set here differ, and no body is attached.
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getAgcUrl(), finalUrl, BaseResponse.class);
        serviceRunnable.appendPath(agcId);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createListShort());
        this.execute(serviceRunnable);
    }
    //-------------------------   /agc   课件------------------//

    /* 向课程添加课件 */
    public void addAgcForLesson(String agcId,String lessonId, eAgcType agcType,eContentType contentType,String title,boolean onlyVideo,boolean coursePublic,final ResponseCallback<AgcResponse> serviceCallback) {
        // Passes agcId on as the second argument of addAgcWithSourceContent, so it ends up in the
        // body's mediaId; both source-content fields are left null.
        addAgcWithSourceContent(agcId,lessonId,agcType,contentType,null,null,title,onlyVideo,coursePublic,serviceCallback);
    }

    /*添加课件，并指定课件生成内容 */
    public void addAgcForSource(String agcId, eContentType type,
                                eAgcType agcType,eContentType contentType,String title,boolean coursePublic,final ResponseCallback<AgcResponse> serviceCallback) {
        // Here agcId and type describe the source content and become sourceContentId and
        // sourceContentType, while contentType is the new record's type. id, mediaId and lessonId
        // stay null, and onlyVideo is false.
        saveAgc(null,null,null,agcType,contentType,agcId,type,
                title,false,coursePublic,serviceCallback);

    }

    /* 添加课件 */
    public void addCommonAgc(eContentType type,String title,boolean coursePublic,final ResponseCallback<AgcResponse> serviceCallback) {
        // Fixes agcType to eAgcType.common and sends no source, lesson or media id, so only type,
        // title and coursePublic come from the caller.
        saveAgc(null,null,null,eAgcType.common,type,null,null,
                title,false,coursePublic,serviceCallback);

    }
    /*      课件增加             */
    public void addAgcWithSourceContent(String agcId,String lessonId,eAgcType agcType,eContentType type,
                                        String sourceContentId,eContentType sourceContentType,String title,boolean onlyVideo,
                                        boolean coursePublic,final ResponseCallback<AgcResponse> serviceCallback) {
        // id is always null on this path, and agcId is forwarded as mediaId.
        saveAgc(null,agcId,lessonId,agcType,type,sourceContentId,sourceContentType,title,
                onlyVideo,coursePublic,serviceCallback);
    }
    /* CAL /Agc  保存课件  */
    public void saveAgc(String id,String mediaId, String lessonId, eAgcType agcType, eContentType contentType,
                        String sourceContentId,eContentType sourceContentType, String title,boolean onlyVideo,
                        boolean coursePublic,final ResponseCallback<AgcResponse> serviceCallback) {
        // No path suffix, so the body is sent to the /agc URL itself, the same target as
        // addAgcDetails.
        BodyRequest serviceRequest = new BodyRequest(this.getAgcUrl(), AgcResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);
        serviceRequest.addTokenHeader();

        // Fields are written through agcArgu.AgcArgu, so this relies on the gson_AgcArgu
        // constructor leaving that inner object non-null.
        gson_AgcArgu agcArgu=new gson_AgcArgu();
        agcArgu.AgcArgu.id=id;
        agcArgu.AgcArgu.title=title;
        agcArgu.AgcArgu.contentType=contentType;
        agcArgu.AgcArgu.agcType=agcType;
        agcArgu.AgcArgu.mediaId=mediaId;
        agcArgu.AgcArgu.lessonId=lessonId;
        agcArgu.AgcArgu.onlyVideo=onlyVideo;
        agcArgu.AgcArgu.sourceContentId=sourceContentId;
        agcArgu.AgcArgu.sourceContentType=sourceContentType;
        agcArgu.AgcArgu.coursePublic=coursePublic;
        serviceRequest.setJsonBody(agcArgu); //设置post请求的数据

        serviceRequest.setStrategy(RequestFactory.createShortRetry());
        this.execute(serviceRequest);
    }
    //   /Agc/
    public void addAgcTitled(eContentType type, String id, String title,boolean coursePublic,final ResponseCallback<AgcResponse> serviceCallback) {
        // Passes null as agcType, so the caller supplies only contentType, id, title and
        // coursePublic.
        addAgcDetails(type,null,id,title,coursePublic,serviceCallback);

    }
    //  /Agc/
    public void addAgcDetails(eContentType contentType,eAgcType agcType,String id,String title, boolean coursePublic, final ResponseCallback<AgcResponse> serviceCallback) {
        BodyRequest serviceRequest = new BodyRequest(this.getAgcUrl(), AgcResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);
        serviceRequest.addTokenHeader();

        // Sets only id, contentType, title, agcType and coursePublic. The other body fields keep
        // whatever a new gson_AgcArgu holds, whereas saveAgc fills every one.
        gson_AgcArgu agcArgu=new gson_AgcArgu();
        agcArgu.AgcArgu.id=id;
        agcArgu.AgcArgu.contentType=contentType;
        agcArgu.AgcArgu.title=title;
        agcArgu.AgcArgu.agcType=agcType;
        agcArgu.AgcArgu.coursePublic=coursePublic;
        serviceRequest.setJsonBody(agcArgu); //设置post请求的数据

        serviceRequest.setStrategy(RequestFactory.createPathShort());
        this.execute(serviceRequest);
    }

    //        上传课件或作业
    public void saveAgcContent(eContentType contentType, String agcId, String snapshotUrl, SAgcVideo jsonVideo,
                               List<String> delPageId, List<PostContentPage> pageList,
                               SAgcAudio agcAudio,final ResponseCallback<AgcResponse> serviceCallback) {
        // A null agcAudio leaves both values null. savePages still builds an audio object, with
        // null fields, rather than leaving it out.
        String audioUrl=null;
        String breakpoint=null;
        if(agcAudio!=null){
            audioUrl=agcAudio.audioUrl;
            breakpoint=agcAudio.breakpoint;
        }
        // title is passed as null, so this upload never sets a title.
        savePages(contentType,agcId,snapshotUrl,jsonVideo,delPageId,pageList,audioUrl,breakpoint,null,serviceCallback);
    }
    //    /agc /Pages
    public void savePages(eContentType contentType, String agcId, String snapshotUrl,
                          SAgcVideo jsonVideo,
                          List<String> delPageId, List<PostContentPage> pageList,
                          String audioUrl,String breakpoint,String title,final ResponseCallback<AgcResponse> serviceCallback) {
        BodyRequest serviceRequest = new BodyRequest(this.getAgcUrl(),"Pages", AgcResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);
        serviceRequest.addTokenHeader();

        gson_AgcPagesArgu argu=new gson_AgcPagesArgu();
        // Local alias for the inner argument object, which must already be non-null once the
        // wrapper is constructed.
        gson_AgcPagesArgu.AgcPagesArgu agcArgu = argu.AgcPagesArgu ;

        agcArgu.snapshotUrl=snapshotUrl;
        // delPageId is stored by reference, so the body holds the caller's own list; pages, by
        // contrast, is copied below.
        agcArgu.delPageIds=delPageId;
        agcArgu.agcVideo=jsonVideo;
        agcArgu.contentId=agcId;
        agcArgu.contentType=contentType;
        // A new list is always created, so a null or empty pageList yields an empty pages list
        // rather than null. Adding to or removing from the caller's list afterwards does not
        // change it.
        agcArgu.pages=new ArrayList<>();
        agcArgu.title=title;
        agcArgu.agcAudio=new SAgcAudio();
        agcArgu.agcAudio.audioUrl=audioUrl;
        agcArgu.agcAudio.breakpoint=breakpoint;

        if(pageList!=null && pageList.size()>0) {
            // Pages are copied one by one, in the caller's order.
            for (PostContentPage page : pageList) {
                agcArgu.pages.add(page);
            }
        }
        serviceRequest.setJsonBody(argu); //设置post请求的数据

        serviceRequest.setStrategy(RequestFactory.createPathShort());
        this.execute(serviceRequest);
    }

    /* CAL  /agc   Attach  */
    public void saveAttachments(eContentType type, String agcId, List<SAgcAttach> attachments, List<String> deleteIds,final ResponseCallback<BaseResponse> serviceCallback) {
        BodyRequest serviceRequest = new BodyRequest(this.getAgcUrl(),"Attach", AgcResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);
        // attachments and deleteIds are stored as given, by reference and including null; nothing
        // filters or copies them.
        AgcAttchArgu jsonAttach=new AgcAttchArgu();
        jsonAttach.contentId=agcId;
        jsonAttach.contentType=type;
        jsonAttach.attachs=attachments;
        jsonAttach.delAttachIds=deleteIds;
        serviceRequest.setJsonBody(new gson_AttachArgu(jsonAttach)); //设置post请求的数据
        serviceRequest.addTokenHeader();
        serviceRequest.setStrategy(RequestFactory.createShortRetry());
        this.execute(serviceRequest);
    }
    //      课件习题接口
    public void addQuestion(QuestionArgu argu,final ResponseCallback<BaseResponse> serviceCallback){
        BodyRequest serviceRequest = new BodyRequest(this.getAgcUrl(),"Question/AddAgc", BaseResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);
        gson_QuestionArgu agcArgu=new gson_QuestionArgu();
        // The caller's QuestionArgu goes into the wrapper as is, so every field the caller set or
        // left null reaches the body unchanged.
        agcArgu.QuestionArgu=argu;
        serviceRequest.setJsonBody(agcArgu); //设置post请求的数据
        serviceRequest.addTokenHeader();
        serviceRequest.setStrategy(RequestFactory.createPathShort());
        this.execute(serviceRequest);
    }

    public void getSolvent(String agcId,
                           eQuestionType questionType,final ResponseCallback<AgcResponse> serviceCallback){
        // agcId is the single path segment, and questionType is added as a query parameter only
        // when non-null. For example, this gives Solvent/7?questionType=<type>, or just Solvent/7.
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getAgcUrl(), "Solvent", AgcResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.appendPath(agcId);
        if(questionType != null)
            serviceRunnable.addQueryParam("questionType",questionType.toString());
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRunnable);
    }
    public void getSolventByIds(String agcId,String roomId,
                           eQuestionType questionType,final ResponseCallback<AgcResponse> serviceCallback){
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getAgcUrl(), "Solvent", AgcResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        // roomId is appended before agcId, giving Solvent/<roomId>/<agcId>: one segment more than
        // getSolvent under the same root.
        serviceRunnable.appendPath(roomId);
        serviceRunnable.appendPath(agcId);
        if(questionType != null)
            serviceRunnable.addQueryParam("questionType",questionType.toString());
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRunnable);
    }

}
