/*
 * Client for word-book features: book types and lists, the user's collected and current books,
 * gates and their words, lesson and per-word scores, and an achievement lookup. Most calls target
 * the "/word" path on the media service base URL, while fetchAchievement uses "/word" on the
 * social service base URL. Every method follows one sequence: construct a request from a base URL,
 * a path and the response class, add path segments, query parameters or a JSON body where needed,
 * attach the shared Handler, the callback, a RequestFactory strategy and the token header, then
 * call the inherited execute.
 */
package com.quanevan.service.media;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.media.model.GateListResponse;
import com.quanevan.service.media.model.LearningWordResponse;
import com.quanevan.service.media.model.WordAverageScoreResponse;
import com.quanevan.service.media.model.WordBookTypesResponse;
import com.quanevan.service.media.model.WordBooksResponse;
import com.quanevan.service.media.model.WordShareInfoResponse;
import com.quanevan.service.media.model.WordsHistoryScore;
import com.quanevan.service.media.model.WordsResponse;
import com.quanevan.service.media.model.gson.gson_WordBookUserScoreAgru;
import com.quanevan.service.media.model.gson.gson_WordBooksArgu;

import java.util.List;

public class WordBookService extends TaskRunner {
    public WordBookService(Handler handler) {
        super(handler);
    }

    /**
     * Both base URLs are read at call time from ServiceLocator.urls.
     */
    public String getWordUrl() {
        return ServiceLocator.urls.MediaServiceBaseUrl + "/word";
    }

    /**
     * Used only by fetchAchievement.
     */
    public String getSocialWordUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/word";
    }

    public void fetchWordBookTypes(ResponseCallback<WordBookTypesResponse> callback) {
        ServiceRunnable<WordBookTypesResponse> request = new ServiceRunnable<WordBookTypesResponse>(getWordUrl(), "V2/WordBook/Type", WordBookTypesResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * Pages one book type: typeId is appended to the V2/WordBooks path and the range goes out as
     * the startPos and endPos query parameters, so typeId "3" with 0 and 19 sends startPos=0 and
     * endPos=19 for that type.
     */
    public void fetchWordBooks(String typeId, int startPos, int endPos, ResponseCallback<WordBooksResponse> callback) {
        ServiceRunnable<WordBooksResponse> request = new ServiceRunnable<WordBooksResponse>(getWordUrl(), "V2/WordBooks", WordBooksResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.appendPath(typeId);
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * Collects several books in one request by wrapping the id list in gson_WordBooksArgu as the
     * JSON body; the method does not check for an empty or null list.
     */
    public void collectWordBooks(List<Integer> wordBookIds, ResponseCallback<BaseResponse> callback) {
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getWordUrl(), "Collect/WordBook", BaseResponse.class);
        request.setJsonBody(new gson_WordBooksArgu(wordBookIds));
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * Unlike collectWordBooks, the book id goes in the path rather than a body, and the request
     * uses the createPlainLong strategy.
     */
    public void removeWordBook(int wordBookId, ResponseCallback<BaseResponse> callback) {
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getWordUrl(), "Remove/WordBook", BaseResponse.class);
        request.appendPath(String.valueOf(wordBookId));
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPlainLong());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * Also puts the id in the path, but uses createPathShort, the same strategy as
     * fetchPassedGates.
     */
    public void switchWordBook(int wordBookId, ResponseCallback<BaseResponse> callback) {
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getWordUrl(), "Switch/WordBook", BaseResponse.class);
        request.appendPath(String.valueOf(wordBookId));
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * No user id is passed here; the request carries only the range and the token header.
     */
    public void fetchMineWordBooks(int startPos, int endPos, ResponseCallback<WordBooksResponse> callback) {
        ServiceRunnable<WordBooksResponse> request = new ServiceRunnable<WordBooksResponse>(getWordUrl(), "V2/Mine/WordBooks", WordBooksResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * Builds the path under WordBook through four appendPath calls whose order must stay as
     * written; for book 5 and gate 2 the segments are 5, Gate, 2, Words.
     */
    public void fetchGateWords(int bookId, int gateId, ResponseCallback<WordsResponse> callback) {
        ServiceRunnable<WordsResponse> request = new ServiceRunnable<WordsResponse>(getWordUrl(), "WordBook", WordsResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.appendPath(String.valueOf(bookId));
        request.appendPath("Gate");
        request.appendPath(String.valueOf(gateId));
        request.appendPath("Words");
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    public void fetchLearningWordBook(ResponseCallback<LearningWordResponse> callback) {
        ServiceRunnable<LearningWordResponse> request = new ServiceRunnable<LearningWordResponse>(getWordUrl(), "V2/Mine/Learning/WordBook", LearningWordResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * Shares the WordBook prefix with fetchGateWords and fetchWordBook; only the segments after
     * bookId differ, here just Gates.
     */
    public void fetchGateList(int bookId, ResponseCallback<GateListResponse> callback) {
        ServiceRunnable<GateListResponse> request = new ServiceRunnable<GateListResponse>(getWordUrl(), "WordBook", GateListResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.appendPath(String.valueOf(bookId));
        request.appendPath("Gates");
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * bookId is appended before userId, so after WordBook/Pass/Gate the segments read bookId then
     * userId.
     */
    public void fetchPassedGates(int bookId, String userId, ResponseCallback<GateListResponse> callback) {
        ServiceRunnable<GateListResponse> request = new ServiceRunnable<GateListResponse>(getWordUrl(), "WordBook/Pass/Gate", GateListResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.appendPath(String.valueOf(bookId));
        request.appendPath(userId);
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * The only call against the social service; no user or book is passed.
     */
    public void fetchAchievement(ResponseCallback<WordShareInfoResponse> callback) {
        ServiceRunnable<WordShareInfoResponse> request = new ServiceRunnable<WordShareInfoResponse>(getSocialWordUrl(), "Achievement", WordShareInfoResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * bookId is a String here while the gate methods take an int, and the words come back as the
     * same WordsResponse type that fetchGateWords returns.
     */
    public void fetchWordBook(String bookId, ResponseCallback<WordsResponse> callback) {
        ServiceRunnable<WordsResponse> request = new ServiceRunnable<WordsResponse>(getWordUrl(), "WordBook", WordsResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.appendPath(bookId);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * Reads from the same path that postLessonAverageScore writes to, sending its string argument
     * as the lessonId query parameter.
     */
    public void fetchLessonAverageScore(String userId, ResponseCallback<WordAverageScoreResponse> callback) {
        ServiceRunnable<WordAverageScoreResponse> request = new ServiceRunnable<WordAverageScoreResponse>(getWordUrl(),
                "WordBook/LessonAverageScore", WordAverageScoreResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.addQueryParam("lessonId", userId);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    public void postLessonAverageScore(String userId, int averageScore, ResponseCallback<WordAverageScoreResponse> callback) {
        BodyRequest<WordAverageScoreResponse> request = new BodyRequest<WordAverageScoreResponse>(getWordUrl(),
                "WordBook/LessonAverageScore", WordAverageScoreResponse.class);
        // The two-argument gson_WordBookUserScoreAgru constructor carries the id and the average;
        // postWordScore uses a three-argument form that adds a word id.
        request.setJsonBody(new gson_WordBookUserScoreAgru(userId, averageScore));
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * Same lessonId query pattern as fetchLessonAverageScore, on the path that postWordScore
     * writes to.
     */
    public void fetchWordScoreHistory(String userId, ResponseCallback<WordsHistoryScore> callback) {
        ServiceRunnable<WordsHistoryScore> request = new ServiceRunnable<WordsHistoryScore>(getWordUrl(),
                "WordBook/Word/Score", WordsHistoryScore.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.addQueryParam("lessonId", userId);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * Writes use createShortRetry here and in postLessonAverageScore and collectWordBooks, while
     * reads mostly use createDefault.
     */
    public void postWordScore(String userId, String wordId, int score, ResponseCallback<BaseResponse> callback) {
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getWordUrl(), "WordBook/Word/Score", BaseResponse.class);
        request.setJsonBody(new gson_WordBookUserScoreAgru(userId, wordId, score));
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        execute(request);
    }

}
