/*
 * Declares the Retrofit endpoints for book data and member scoring. Every method returns a
 * Flowable of ApiResponse wrapping the payload type. GET calls pass the id as a query parameter.
 * POST calls are form-encoded, with each argument sent as the named form field. Paths are
 * absolute, so they resolve against the host of the configured base URL.
 */
package com.sylanix.library.mvp;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.library.mvp.bookactive.data.BookActiveData;
import com.sylanix.library.mvp.bookpreview.data.BookInfo;
import com.sylanix.library.mvp.quiz.StarDataBean;
import com.sylanix.library.mvp.quiz.data.BookTest;
import com.sylanix.library.mvp.wordcard.data.StarData;
import com.sylanix.library.mvp.wordcard.data.WordCardData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookApi {
    @GET("/v2/book/book/info")
    Flowable<ApiResponse<BookInfo>> getBookInfo(@Query("id") String bookId);

    /**
     * Sends a view record pairing the cid with the book id.
     */
    @FormUrlEncoded
    @POST("/v2/member/look/add")
    Flowable<ApiResponse<String>> addLookRecord(@Field("cid") String cid, @Field("book_id") String bookId);

    /**
     * The quiz_json field must already be serialized to a string by the caller. Duration is the
     * only int field here; the other submit calls send duration as a String.
     */
    @FormUrlEncoded
    @POST("/v2/member/score/quiz")
    Flowable<ApiResponse<StarDataBean>> submitQuiz(
            @Field("id") String id,
            @Field("quiz_json") String quizJson,
            @Field("duration") int duration,
            @Field("cid") String cid);

    /**
     * The reply body is a plain string-to-string map, not a typed bean.
     */
    @FormUrlEncoded
    @POST("/v2/member/score/pass")
    Flowable<ApiResponse<Map<String,String>>> submitPass(
            @Field("id") String id,
            @Field("duration") String duration,
            @Field("cid") String cid,
            @Field("page") String page);

    /**
     * The words_json field carries the word results as a pre-built string, and submit_type is
     * passed through unchanged.
     */
    @FormUrlEncoded
    @POST("/v2/member/score/words-score")
    Flowable<ApiResponse<StarData>> submitWordsScore(
            @Field("id") String id,
            @Field("duration") String duration,
            @Field("cid") String cid,
            @Field("words_json") String wordsJson,
            @Field("submit_type") String submitType
    );

    /**
     * All fields, including score and audio_detail, are sent as strings; any formatting is the
     * caller's job.
     */
    @FormUrlEncoded
    @POST("/v2/member/score/add")
    Flowable<ApiResponse<Map<String,String>>> addScore(
            @Field("cid") String cid,
            @Field("book_id") String bookId,
            @Field("duration") String duration,
            @Field("score") String score,
            @Field("audio_detail") String audioDetail,
            @Field("type") String type
    );

    @GET("/v2/book/book/activity")
    Flowable<ApiResponse<BookActiveData>> getBookActivity(@Query("id") String id);

    /**
     * The list of word cards is wrapped as an ArrayList in the response.
     */
    @GET("/v2/book/book/preview-words")
    Flowable<ApiResponse<ArrayList<WordCardData>>> getPreviewWords(@Query("id") String id);

    @GET("/v2/book/book/test")
    Flowable<ApiResponse<ArrayList<BookTest>>> getBookTest(@Query("id") String bookId);
}
