/*
 * Holds one dialogue scenario: metadata such as title, type, level, script ids and dates, plus a
 * list of SContents lines. Each SContents implements MultiItemEntity from the
 * BaseRecyclerViewAdapterHelper library, so a multi-type list adapter asks getItemType which row
 * layout to use. A line is a transition, a sent voice or a received voice. SContents also
 * implements Comparable by index, so a list of lines can be put in dialogue order with a standard
 * sort. Nothing in this file fills or sorts the data itself; callers do both.
 */
package com.quanevan.service.ai.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.common.model.eContentType;

import java.util.List;

public class SScenario {
    private String id ;
    private eContentType contentType ;
    private eScenarioType scenarioType;
    private String title;
    private String code ;
    private String lessonCode ;
    /**
     * A String here, matching DialogueProductionResponse and VoiceArgu, whereas
     * DialogueDetialResponse uses an int.
     */
    private String scenarioLevel ;
    private String people ;
    /**
     * Scenario index is a String, while SContents.index is an int and is the value that drives
     * ordering.
     */
    private String index ;
    private boolean enabled ;
    private String dateCreated ;
    private String dateModified ;
    private Script script;
    /**
     * A boxed Long, so a missing id stays null instead of becoming 0; the same applies to
     * scriptChapterId.
     */
    private Long scriptId ;
    private ScriptChapter scriptChapter ;
    private Long scriptChapterId ;
    private boolean deleted;
    private String desc;
    /**
     * Not sorted by anything in this class; callers who need dialogue order sort it, and
     * SContents.compareTo orders it by index.
     */
    private List<SContents> contents ;
    private String otherNickName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public eContentType getContentType() {
        return contentType;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    public eScenarioType getScenarioType() {
        return scenarioType;
    }

    public void setScenarioType(eScenarioType scenarioType) {
        this.scenarioType = scenarioType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLessonCode() {
        return lessonCode;
    }

    public void setLessonCode(String lessonCode) {
        this.lessonCode = lessonCode;
    }

    public String getScenarioLevel() {
        return scenarioLevel;
    }

    public void setScenarioLevel(String scenarioLevel) {
        this.scenarioLevel = scenarioLevel;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public Script getScript() {
        return script;
    }

    public void setScript(Script script) {
        this.script = script;
    }

    public Long getScriptId() {
        return scriptId;
    }

    public void setScriptId(Long scriptId) {
        this.scriptId = scriptId;
    }

    public ScriptChapter getScriptChapter() {
        return scriptChapter;
    }

    public void setScriptChapter(ScriptChapter scriptChapter) {
        this.scriptChapter = scriptChapter;
    }

    public Long getScriptChapterId() {
        return scriptChapterId;
    }

    public void setScriptChapterId(Long scriptChapterId) {
        this.scriptChapterId = scriptChapterId;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public List<SContents> getContents() {
        return contents;
    }

    public void setContents(List<SContents> contents) {
        this.contents = contents;
    }

    public String getOtherNickName() {
        return otherNickName;
    }

    public void setOtherNickName(String otherNickName) {
        this.otherNickName = otherNickName;
    }


    private class Script {

    }

    private class ScriptChapter {

    }
    /**
     * A single line of the dialogue; it is static, so instances exist without an enclosing
     * SScenario.
     */
    public static class SContents implements MultiItemEntity, Comparable<SContents>{
        /**
         * Row view types returned by getItemType; an adapter maps each value to a layout, so the
         * three values only need to differ from each other.
         */
        public static final int VOICE_RECEIVE = 0x0b;
        public static final int VOICE_SEND = 0x0c;
        public static final int TRANSITION = 0x0f;
        private String id ;
        /**
         * An int here, though SScenario.id is a String and VoiceArgu.scenarioId is a long.
         */
        private int scenarioId ;
        private String role ;
        private String language ;
        private String languageAudio ;
        private String translate ;
        private String translateAudio ;
        /**
         * When true, the line becomes a TRANSITION row whatever mine says.
         */
        private boolean sceneSwitching ;
        private int index ;
        private boolean deleted ;
        /**
         * Marks a line as the user's own; it selects VOICE_SEND over VOICE_RECEIVE when
         * sceneSwitching is false.
         */
        private boolean mine ;
        private int len ;
        private String languageAudioSlow;
        private String languageAudiolocalPath;

        public String getLanguageAudiolocalPath() {
            return languageAudiolocalPath;
        }

        public void setLanguageAudiolocalPath(String languageAudiolocalPath) {
            this.languageAudiolocalPath = languageAudiolocalPath;
        }

        public String getLanguageAudioSlow() {
            return languageAudioSlow;
        }

        public void setLanguageAudioSlow(String languageAudioSlow) {
            this.languageAudioSlow = languageAudioSlow;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getScenarioId() {
            return scenarioId;
        }

        public void setScenarioId(int scenarioId) {
            this.scenarioId = scenarioId;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getLanguageAudio() {
            return languageAudio;
        }

        public void setLanguageAudio(String languageAudio) {
            this.languageAudio = languageAudio;
        }

        public String getTranslate() {
            return translate;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }

        public String getTranslateAudio() {
            return translateAudio;
        }

        public void setTranslateAudio(String translateAudio) {
            this.translateAudio = translateAudio;
        }

        public boolean getSceneSwitching() {
            return sceneSwitching;
        }

        public void setSceneSwitching(boolean sceneSwitching) {
            this.sceneSwitching = sceneSwitching;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean getDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        public boolean isMine() {
            return mine;
        }

        public void setMine(boolean mine) {
            this.mine = mine;
        }

        public int getLen() {
            return len;
        }

        public void setLen(int len) {
            this.len = len;
        }

        /**
         * Orders lines by ascending index; for example, indexes 3 and 1 give 2, so the line with
         * index 1 sorts first. Equal indexes give 0, and a stable sort such as Collections.sort
         * then keeps their original order.
         */
        @Override
        public int compareTo(SContents o) {
            return index - o.index;
        }

        /**
         * Checks run in a fixed order: sceneSwitching first, then mine, and otherwise received.
         * For example, sceneSwitching false with mine true returns VOICE_SEND, and sceneSwitching
         * true returns TRANSITION whatever mine is.
         */
        @Override
        public int getItemType() {
            if (getSceneSwitching()) {
                return TRANSITION;
            } else if (mine){
                return VOICE_SEND;
            }else{
                return VOICE_RECEIVE;
            }
        }
    }

}
