/*
 * Holds a word book's progress and its gates as returned in a response: completed and total word
 * counts, crowns earned against the crown total, the current gate and a list of Gate entries.
 * Every value, counts and flags included, is kept as a string, so a caller must parse them before
 * doing arithmetic or comparisons. Each Gate repeats its word book id and carries its own question
 * url, crowns and pass state.
 */
package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class QuestionUrlResponse extends BaseResponse {
    // 单词本id
    private String id;
    // 完成单词数量
    private String completeWords;
    // 包含单词库单词总数量
    private String totalWords;
    // 当前单词本获取到的皇冠
    private String crowns;
    // 单词本包含单词库中单词的皇冠总数量
    private String totalCrowns;
    // 当前关卡
    private String curGate;
    // 单词关卡
    private List<Gate> gates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompleteWords() {
        return completeWords;
    }

    public void setCompleteWords(String completeWords) {
        this.completeWords = completeWords;
    }

    public String getTotalWords() {
        return totalWords;
    }

    public void setTotalWords(String totalWords) {
        this.totalWords = totalWords;
    }

    public String getCrowns() {
        return crowns;
    }

    public void setCrowns(String crowns) {
        this.crowns = crowns;
    }

    public String getTotalCrowns() {
        return totalCrowns;
    }

    public void setTotalCrowns(String totalCrowns) {
        this.totalCrowns = totalCrowns;
    }

    public String getCurGate() {
        return curGate;
    }

    public void setCurGate(String curGate) {
        this.curGate = curGate;
    }

    public List<Gate> getGates() {
        return gates;
    }

    public void setGates(List<Gate> gates) {
        this.gates = gates;
    }

    /**
     * One gate of the word book. It is static nested, so it holds no reference to the enclosing
     * response.
     */
    public static class Gate {
        private String id;
        private String gateIndex;
        private String crowns;
        // 是否通过
        private String pass;
        /**
         * Url for this gate's word questions, stored exactly as given with no check.
         */
        private String wordQuestionUrl;
        // 单词本id
        private String wordBookId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGateIndex() {
            return gateIndex;
        }

        public void setGateIndex(String gateIndex) {
            this.gateIndex = gateIndex;
        }

        public String getCrowns() {
            return crowns;
        }

        public void setCrowns(String crowns) {
            this.crowns = crowns;
        }

        /**
         * Pass state is returned as the raw string. Nothing here maps it to a boolean, so the
         * caller decides which values count as passed.
         */
        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public String getWordQuestionUrl() {
            return wordQuestionUrl;
        }

        public void setWordQuestionUrl(String wordQuestionUrl) {
            this.wordQuestionUrl = wordQuestionUrl;
        }

        public String getWordBookId() {
            return wordBookId;
        }

        public void setWordBookId(String wordBookId) {
            this.wordBookId = wordBookId;
        }
    }
}
