package com.quanevan.tyty.inst.Utils;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;

/**
 *
 * 教材详情搜索帮助类
 */
public class PaperSearchUtils {

    /**
     *
     * @param searchType 搜索类别
     * @param page  请求页数
     * @param pageSize  页数大小
     * @param searchKey  搜索文字
     * @param useSubject 是否应用科目
     * @param subjectMode  科目
     * @param callback 回调
     */
    public static void searchPapers(eSearchType searchType, int page, int pageSize, String searchKey, boolean useSubject, String subjectMode, ResponseCallback<PapersResponse> callback) {
        // subjectMode is sent only when useSubject is true; otherwise it is ignored and the plain
        // search is used.
        if (useSubject) {
            Services.folderApi.searchPapersBySubject(searchType, subjectMode, page, pageSize, searchKey, callback);
        } else {
            Services.folderApi.listCategoryPapers(searchType, page, pageSize, searchKey, callback);
        }
    }
}
