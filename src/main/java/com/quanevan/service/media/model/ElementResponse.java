package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

/** The elements (radical groups) of a Chinese word book, each shown as a tab. */
public class ElementResponse extends BaseResponse {
    private List<ChineseElementsBean> chineseElements;

    public List<ChineseElementsBean> getChineseElements() {
        return chineseElements;
    }

    public static class ChineseElementsBean {
        private String elementId;
        private String elementName;

        public String getElementId() {
            return elementId;
        }

        public String getElementName() {
            return elementName;
        }
    }
}
