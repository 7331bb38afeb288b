/*
 * Builds and queues word and dictation requests across two services. Grade lists, radical elements
 * and textbook words come from the dictionary service, while dictation records and details go to
 * the media service. Each method makes a request against getDictionaryUrl() or getMediaUrl(), sets
 * this runner's handler and the caller's callback, and adds path segments, query parameters or a
 * JSON body. It then picks a RequestFactory strategy, adds the token header and calls execute.
 * submitDictationRecord is the only method that chooses its body and strategy from its inputs.
 */
package com.quanevan.service.media;

import android.os.Handler;

import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.media.model.ChineseWordGradeResponse;
import com.quanevan.service.media.model.ChineseWordsResponse;
import com.quanevan.service.media.model.CreateDictationRecordResponse;
import com.quanevan.service.media.model.DictationRecordDetailsResponse;
import com.quanevan.service.media.model.DictationRecordResponse;
import com.quanevan.service.media.model.ElementResponse;
import com.quanevan.service.media.model.gson.gson_ChineseWordUsageRecordArgu;
import com.quanevan.service.media.model.gson_ChineseWordUploadImageArgu;

import java.util.List;

/**
 * 字典接口
 */
public class WordService extends TaskRunner {

    public WordService(Handler handler) {
        super(handler);
    }

    /**
     * Both base URLs are read from ServiceLocator.urls per call and share the /word suffix, so the
     * same route resolves to a different host depending on which one a method uses.
     */
    public String getDictionaryUrl() {
        return ServiceLocator.urls.DictionaryServiceBaseUrl + "/word";
    }

    public String getMediaUrl() {
        return ServiceLocator.urls.MediaServiceBaseUrl + "/word";
    }

    /*
    Chinese/Grade	获取年级列表
    */
    public void loadChineseGrades(ResponseCallback<ChineseWordGradeResponse> onComplete) {
        ServiceRunnable<ChineseWordGradeResponse> request = new ServiceRunnable<ChineseWordGradeResponse>(getDictionaryUrl(), "Chinese/Grade", ChineseWordGradeResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /*
	Chinese/Element/{element}	获取部首数据
	*/
    public void loadChineseElement(String element, ResponseCallback<ElementResponse> onComplete) {
        // element becomes the final segment after Chinese/Element under the dictionary base.
        ServiceRunnable<ElementResponse> request = new ServiceRunnable<ElementResponse>(getDictionaryUrl(), "Chinese/Element", ElementResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.appendPath(element);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /*
    Chinese/Book/Words/{bookId}	获取课本字
    */
    public void loadChineseWords(String bookId, ResponseCallback<ChineseWordsResponse> onComplete) {
        // bookId becomes the final segment after Chinese/Book/Words under the dictionary base.
        ServiceRunnable<ChineseWordsResponse> request = new ServiceRunnable<ChineseWordsResponse>(getDictionaryUrl(), "Chinese/Book/Words", ChineseWordsResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.appendPath(bookId);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    public void loadDictationRecords(int startIndex, int endIndex, ResponseCallback<DictationRecordResponse> onComplete) {
        // Uses the media base; startIndex and endIndex are sent as startPos and endPos with no
        // range check.
        ServiceRunnable<DictationRecordResponse> request = new ServiceRunnable<DictationRecordResponse>(getMediaUrl(), "WordBook/DictationRecords", DictationRecordResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.addQueryParam("startPos", startIndex);
        request.addQueryParam("endPos", endIndex);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /*
	Chinese/Book/usage/record	上传听写记录
	*/
    public void submitDictationRecord(String pictureId, List<Integer> clickedWords, List<Integer> clickedPhoto, int recordTimeSeconds, String chapterId, boolean shared, String title, ResponseCallback<CreateDictationRecordResponse> onComplete) {
        BodyRequest<CreateDictationRecordResponse> request = new BodyRequest<CreateDictationRecordResponse>(getMediaUrl(), "Chinese/Book/usage/record", CreateDictationRecordResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        // The image branch is taken only when clickedWords is null and pictureId is set. pictureId
        // must then parse as an int, or Integer.parseInt throws NumberFormatException before
        // anything is queued; clickedPhoto, recordTimeSeconds and chapterId are ignored. For
        // example, clickedWords null with pictureId "42" sends the image body with 42 and the
        // path-short strategy.
        if (clickedWords == null && pictureId != null) {
            request.setJsonBody(gson_ChineseWordUploadImageArgu.createArgu(Integer.parseInt(pictureId), shared, title));
            request.setStrategy(RequestFactory.createPathShort());
        } else {
            // Every other case, including clickedWords and pictureId both null, sends the usage
            // record built from the click lists, seconds and chapter, with the short-retry
            // strategy.
            request.setJsonBody(gson_ChineseWordUsageRecordArgu.createArgu(clickedWords, clickedPhoto, recordTimeSeconds, chapterId, shared, title));
            request.setStrategy(RequestFactory.createShortRetry());
        }
        request.addTokenHeader();
        this.execute(request);
    }

    /*
    Dictation/Chinese/Details ?contentId	返回听写生词列表
    */
    public void loadDictationDetails(String contentId, ResponseCallback<DictationRecordDetailsResponse> onComplete) {
        // contentId is sent as a query parameter to Dictation/Chinese/Details on the media base.
        ServiceRunnable<DictationRecordDetailsResponse> request = new ServiceRunnable<DictationRecordDetailsResponse>(getMediaUrl(), "Dictation/Chinese/Details", DictationRecordDetailsResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.addQueryParam("contentId", contentId);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }
}
