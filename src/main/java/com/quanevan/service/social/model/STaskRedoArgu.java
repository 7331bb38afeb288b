/*
 * Request to redo a task, with the reason as text, audio or both.
 */
package com.quanevan.service.social.model;

public class STaskRedoArgu {

    public String taskId;

    /**
     * 重做原因: 文本格式
     */
    public String reasonText;

    /**
     * 重做原因: 音频格式
     */
    public String reasonAudio;
}
