package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

/** Answer to a laid-out homework; on failure, infos name the classes it could not be set for and why. */
public class LayoutWorkcellResponse extends BaseResponse {
    private List<Infos> infos;

    public List<Infos> getInfos() {
        return infos;
    }

    public static class Infos {
        private String title;
        private String errorMessage;

        public String getTitle() {
            return title;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
