/*
 * A show together with its lesson and the list of items that make it up.
 */
package com.quanevan.service.media.model;

import java.util.List;

public class SShowDetails extends SShow {

    public SLesson lesson;
    public List<SShowItem> items;
}
