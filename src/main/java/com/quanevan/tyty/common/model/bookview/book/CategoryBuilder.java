package com.quanevan.tyty.common.model.bookview.book;

import java.util.ArrayList;

public class CategoryBuilder {
    public ArrayList<LessonCategory> categories = new ArrayList<>();
    /**
     * This value is reset on each call, so a new category goes after the last smaller-index
     * category seen in the current search.
     */
    int lastIndex = 0;

    /**
     * Returns the category with this index if one exists. Otherwise it creates one and inserts it
     * one slot after lastIndex, appending when that is past the end.
     */
    public LessonCategory getOrCreateCategory(int index) {
        lastIndex = -1;
        for (int i=0; i< categories.size(); ++i) {
            LessonCategory category = categories.get(i);
            if (category.index == index) {
                return category;
            }
            if (category.index < index) {
                lastIndex = i;
            }
        }

        LessonCategory newCategory = new LessonCategory(index);
        if (lastIndex +1 < categories.size()) {
            categories.add(lastIndex + 1, newCategory);
        } else {
            categories.add(newCategory);
        }

        return newCategory;
    }
}
