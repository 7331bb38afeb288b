package com.quanevan.tyty.inst.ui.whitebord;

import android.graphics.Bitmap;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;

/**
 * 共享数据提供类
 */
public interface WhiteboardDataProvider {

    /**
     * 获取音频信息
     *
     * @param result 回调
     */
    void loadAudioInfo(FinishListener<AudioInfo> result);

    /**
     * 获取文档缩略图
     *
     * @param page   页码
     * @param result 回调
     */
    @Deprecated
    void loadPageThumbnail(int page, FinishListener<Bitmap> result);

    /**
     * 检查文件
     *
     * @param documentId 文档id
     * @param page       页码
     */
    boolean checkPageFile(String documentId, int page);

    /**
     * 设置文件检查结果回调
     *
     * @param listener 回调
     */
    void setCallback(BooleanFinishListener listener);

    /**
     * 获取共享对象中的原始页面文件
     */
    List<String> getPageUrls();

    /**
     * 获取共享对象中的文档id
     */
    String getDocumentId();

    /**
     * 获取wb转码文件信息
     *
     * @return 转码文件结果 TEduBoardTranscodeFileResult
     */
    TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult();

    /**
     * 共享对象是否可使用
     */
    boolean isReady();

    /**
     * 获取当前要展示的页码
     */
    int getCurrentPageNumber();

    /**
     * 获取文档总页数
     */
    int getPageCount();

    /**
     * title of page
     *
     * @param page the page number of page.
     */
    String getPageTitle(int page);

}
