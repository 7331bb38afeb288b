/*
 * Kinds of lesson row, with valueOf(int) turning a numeric code into a constant.
 */
package com.quanevan.tyty.common.provider.table;

public enum eLessonRowType {
    Cover,
    Audio,
    Times,
    Picture,
    PageInterval,
    Video,
    LessonVersion,
    Title,
    ShowId,
    Text,
    SupportEvaluate,
    videoId,
    PointReadState,
    PagePointRead,
    ExamUrl,
    UgcTimeline,
    AgcAudio,
    PageVideo,
    LinkUrl;

    /**
     * Instance method, so it needs some constant to be called on. Codes 1 to 13 match ordinals,
     * but 14 gives AgcAudio (ordinal 16), 15 gives PageVideo and 16 gives LinkUrl. ExamUrl and
     * UgcTimeline have no code, and 0 or any unknown code gives Cover.
     */
    public eLessonRowType valueOf(int code) {
        switch (code) {
            case 1:
                return Audio;
            case 2:
                return Times;
            case 3:
                return Picture;
            case 4:
                return PageInterval;
            case 5:
                return Video;
            case 6:
                return LessonVersion;
            case 7:
                return Title;
            case 8:
                return ShowId;
            case 9:
                return Text;
            case 10:
                return SupportEvaluate;
            case 11:
                return videoId;
            case 12:
                return PointReadState;
            case 13:
                return PagePointRead;
            case 14:
                return AgcAudio;
            case 15:
                return PageVideo;
            case 16:
                return LinkUrl;
            case 0:
            default:
                return Cover;
        }
    }
}
