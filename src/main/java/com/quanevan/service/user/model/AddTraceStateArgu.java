/*
 * Request argument for a follow-up record, built by one of two constructors that fill different
 * sets of fields.
 */
package com.quanevan.service.user.model;

public class AddTraceStateArgu {
        //原跟进表主ID
        public String id;
        // 跟进框类型
        public String traceType;
        // 跟进内容
        public String content;
        //跟进表子ID
        private String studentId;
        /**
         * Fills id, traceType and content; studentId stays null.
         */
        public AddTraceStateArgu(String id, String traceType , String content){
            this.id = id;
            this.traceType = traceType;
            this.content = content;
        }

    /**
     * Fills only content and studentId; id and traceType stay null.
     */
    public AddTraceStateArgu(String content, String studentId) {
        this.content = content;
        this.studentId = studentId;
    }
}
