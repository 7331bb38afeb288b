/*
 * Data access for follow reading. It reads a cached text file from a book's directory and builds
 * two score-submission requests through BookApi on the inherited client, each passed through the
 * shared scheduler transformer. The scored submission turns an array of per-sentence results into
 * two comma-joined lists that stay aligned by index.
 */
package com.sylanix.library.mvp.bookreadfollow.model;

import android.content.Context;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.lib_common.base.HttpClientHolder;
import com.sylanix.lib_common.network.api.ApiClient;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.lib_common.utils.FileUtils;
import com.sylanix.library.mvp.BookApi;
import com.sylanix.library.mvp.bookreadfollow.FollowResult;

import io.reactivex.Flowable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class ReadFollowModel extends HttpClientHolder {

    /**
     * 读取缓存文件中的数据
     *
     * @param context  上下文
     * @param bookId   绘本ID
     * @param fileName 读取文件的名字
     * @return 文件中字符串
     * @throws FileNotFoundException 读取文件找不到
     */
    public String readCachedFile(Context context, String bookId, String fileName) throws FileNotFoundException {
        // The path is the book directory plus the file name. A missing file surfaces as the
        // declared FileNotFoundException.
        String path = FileUtils.getBookDir(context, bookId) + "/" + fileName;
        File file = new File(path);
        return FileUtils.readFile(file);
    }

    public Flowable<ApiResponse<Map<String, String>>> submitEvaluation(String bookId, String sectionId, String lessonId, String score) {
        BookApi bookApi = client.create(BookApi.class);
        return bookApi.submitPass(bookId, sectionId, lessonId, score)
                .compose(RxTransformers.applySchedulers());
    }

    public Flowable<ApiResponse<Map<String, String>>> submitScoredEvaluation(String bookId, String sectionId, String lessonId, FollowResult[] results) {
        StringBuilder scoreBuilder = new StringBuilder();
        StringBuilder recordBuilder = new StringBuilder();
        // Null entries keep their slot as score 0 and a blank record. For example, [result(80,
        // "p1"), null] gives scores "80,0" and records "p1, ".
        for (FollowResult followResult : results) {
            if (null != followResult) {
                scoreBuilder.append(followResult.score).append(",");
                recordBuilder.append(followResult.qiniuPath).append(",");
            } else {
                scoreBuilder.append("0").append(",");
                recordBuilder.append(" ").append(",");
            }
        }
        // Removes the trailing comma from each list. With an empty array the builders are empty
        // and deleteCharAt(-1) throws StringIndexOutOfBoundsException, so results needs at least
        // one entry.
        scoreBuilder.deleteCharAt(scoreBuilder.length() - 1);
        recordBuilder.deleteCharAt(recordBuilder.length() - 1);
        BookApi bookApi = client.create(BookApi.class);
        return bookApi.addScore(bookId, sectionId, lessonId, scoreBuilder.toString(), recordBuilder.toString(), "2")
                .compose(RxTransformers.applySchedulers());
    }

    /**
     * The presenter passes this client to its uploader, so uploads and submissions share it.
     */
    @Override
    public ApiClient getClient() {
        return client;
    }
}
