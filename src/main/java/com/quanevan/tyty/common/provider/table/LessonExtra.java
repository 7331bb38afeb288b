/*
 * Holds a lesson id and a show id; LessonExtraRow stores it as JSON.
 */
package com.quanevan.tyty.common.provider.table;

import com.quanevan.common.cominterface.iNoObfuscateClassName;

public class LessonExtra implements iNoObfuscateClassName {
    public String lessonId;
    public String showId;

}
