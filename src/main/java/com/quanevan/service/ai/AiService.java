/*
 * Builds and queues authenticated HTTP requests to the AI service for dialogue productions, voice
 * records, statistics and user level. Every request method follows the same recipe. It creates a
 * ServiceRunnable (query or path request) or a BodyRequest (JSON body) against
 * ServiceLocator.urls.AiServiceBaseUrl, attaches the inherited handler and the caller's callback,
 * picks a RequestFactory strategy, adds the token header and passes the request to execute.
 * Results arrive only through the ResponseCallback, and no method returns anything.
 */
package com.quanevan.service.ai;

import android.os.Handler;

import com.quanevan.service.ai.model.DialogueDetialResponse;
import com.quanevan.service.ai.model.DialogueHistoryResponse;
import com.quanevan.service.ai.model.DialogueProductionResponse;
import com.quanevan.service.ai.model.DialogueVoiceResponse;
import com.quanevan.service.ai.model.LevelResponse;
import com.quanevan.service.ai.model.MathHistoryInfoResponse;
import com.quanevan.service.ai.model.ProductionArgu;
import com.quanevan.service.ai.model.QuestionsResponse;
import com.quanevan.service.ai.model.SLevelArgu;
import com.quanevan.service.ai.model.VoiceArgu;
import com.quanevan.service.ai.model.gson_CreateProductionArgu;
import com.quanevan.service.ai.model.gson_CreateVoiceArgu;
import com.quanevan.service.ai.model.gson_LevelArgu;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;

public class AiService extends TaskRunner {

    /**
     * Segment that productionUrl appends to the base URL; the history, create, voice, statistics
     * and detail calls all build on it.
     */
    private String productionPath = "production";

    /**
     * Recomputed on each call, so a base URL changed in ServiceLocator after construction is still
     * used; for example, base X gives X/production.
     */
    private String productionUrl() {
        return ServiceLocator.urls.AiServiceBaseUrl + "/" + productionPath;
    }

    private String serviceBaseUrl() {
        return ServiceLocator.urls.AiServiceBaseUrl;
    }

    /**
     * The handler is kept by TaskRunner as the inherited field handler, which every request below
     * receives through setHandler.
     */
    public AiService(Handler handler) {
        super(handler);
    }

    /**
     * Requests the Mine segment under production, with startPos and endPos as query parameters
     * bounding the page; the reply carries total and count beside the list.
     */
    public void loadDialogueHistory(int startPos, int endPos, ResponseCallback<DialogueHistoryResponse> callback) {
        ServiceRunnable<DialogueHistoryResponse> runnable = new ServiceRunnable<>(productionUrl(),"Mine",DialogueHistoryResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * Posts to the production URL itself, with the argument nested in gson_CreateProductionArgu;
     * it uses the path-short strategy instead of the default one.
     */
    public void createProduction(ProductionArgu argu, ResponseCallback<DialogueProductionResponse> callback){
        BodyRequest<DialogueProductionResponse> runnable = new BodyRequest<>(productionUrl(),DialogueProductionResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setJsonBody(new gson_CreateProductionArgu(argu));
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * Same pattern as createProduction, but it targets the Voice segment and nests a VoiceArgu in
     * gson_CreateVoiceArgu.
     */
    public void createVoice(VoiceArgu argu, ResponseCallback<DialogueVoiceResponse> callback){
        BodyRequest<DialogueVoiceResponse> runnable = new BodyRequest<>(productionUrl(),"Voice",DialogueVoiceResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setJsonBody(new gson_CreateVoiceArgu(argu));
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * Fetches the Statistics segment and sends nothing beyond the token header.
     */
    public void loadMathStatistics(ResponseCallback<MathHistoryInfoResponse> callback){
        ServiceRunnable<MathHistoryInfoResponse> runnable = new ServiceRunnable<>(productionUrl(),"Statistics",MathHistoryInfoResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * recordId becomes an extra path segment; for example, id 42 targets production/42.
     */
    public void loadDialogueDetail(String recordId,ResponseCallback<DialogueDetialResponse> callback){
        ServiceRunnable<DialogueDetialResponse> runnable = new ServiceRunnable<>(productionUrl(), DialogueDetialResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.appendPath(recordId);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * The level calls skip productionUrl and use the base URL with a user/Level path.
     */
    public void loadLevelQuestions(ResponseCallback<QuestionsResponse> callback){
        ServiceRunnable<QuestionsResponse> runnable = new ServiceRunnable<>(serviceBaseUrl(), "user/Level/Questions", QuestionsResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * Sends the answers nested in gson_LevelArgu and, unlike every other call here, uses the
     * no-retry strategy with the argument 100000.
     */
    public void submitLevelAnswers(SLevelArgu levelArgu, ResponseCallback<BaseResponse> callback){
        BodyRequest<BaseResponse> runnable = new BodyRequest<>(serviceBaseUrl(), "user/Level/Answers", BaseResponse.class);
        runnable.setJsonBody(new gson_LevelArgu(levelArgu));
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.addTokenHeader();
        runnable.setStrategy(RequestFactory.createNoRetry(100000));
        execute(runnable);
    }
    /*

    获取等级
     */
    public void loadLevel(ResponseCallback<LevelResponse> callback){
        // Reads user/Level; the reply holds the level as a string in LevelResponse.level.
        ServiceRunnable<LevelResponse> runnable = new ServiceRunnable<>(serviceBaseUrl(), "user/Level", LevelResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }
    /*
    更新等级

     */
    public void updateLevel(String level, ResponseCallback<BaseResponse> callback){
        // Appends level as a path segment, so level 3 targets user/Level/3; like the create calls,
        // it uses the path-short strategy.
        ServiceRunnable<BaseResponse> runnable = new ServiceRunnable<>(serviceBaseUrl(), "user/Level", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.appendPath(level);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

}
