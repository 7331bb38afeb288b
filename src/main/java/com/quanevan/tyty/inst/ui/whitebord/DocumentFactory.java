package com.quanevan.tyty.inst.ui.whitebord;

/**
 * Makes the whiteboard data source for a content type code, the same code each source reports
 * back: 1 a lesson, 3 an AGC courseware, 4 a transcoded live document. Any other code gives null.
 */
public class DocumentFactory {

    public static WhiteboardDataProvider create(int type, String id) {
        switch (type) {
            case 1:
                return new LessonWhiteboardSource(id);
            case 3:
                return new AgcContent(id);
            case 4:
                return new LiveDocument(id);
            default:
                return null;
        }
    }
}
