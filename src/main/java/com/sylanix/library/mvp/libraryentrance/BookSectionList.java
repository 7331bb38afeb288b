/*
 * Flattens a map of section name to book list into one list of BookGroup items for display: each
 * non-empty section becomes a header item followed by row groups of books, with the section padded
 * by null slots to a multiple of nine. The constructor does all of the building and keeps a
 * snapshot of the current user from AppDataStore. isLevelLocked and isRead answer per-item
 * questions from that snapshot and the app config, so reloadUser must be called before later user
 * changes show up.
 */
package com.sylanix.library.mvp.libraryentrance;

import android.text.TextUtils;

import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.data.ConfigResponse;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.library.mvp.libraryentrance.data.BookData;
import com.sylanix.library.mvp.libraryentrance.data.BookGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookSectionList {
    /**
     * Titles of the non-empty sections in the order they were added; indexOfSection returns a
     * position in this list, not an index into items.
     */
    private List<String> sectionKeys;
    private List<BookGroup> items;
    /**
     * Maps a section title to the index its header had in items when it was added.
     */
    private Map<String, Integer> sectionIndexByKey;

    private int bookCount;
    private UserEntity user;
    /**
     * True when the first non-null book met across all sections has sid "0".
     */
    private boolean startsWithFirstBook;

    public BookSectionList(Map<String, List<BookData>> booksMap, int tabPos) {
        this.sectionIndexByKey = new HashMap<>();
        this.sectionKeys = new ArrayList<>();
        this.items = new ArrayList<>();
        this.user = AppDataStore.getUser();

        if (booksMap == null) {
            return;
        }

        bookCount = 0;
        boolean found = false;
        int i = 0;
        for (Map.Entry<String, List<BookData>> entry : booksMap.entrySet()) {
            List<BookData> originalList = entry.getValue();
            if (originalList != null && !originalList.isEmpty()) {
                BookGroup head = new BookGroup(true);
                head.title = entry.getKey();
                // A header's totalCount holds how many sections were already added, so the first
                // section gets 0 and the second gets 1.
                head.totalCount = sectionKeys.size();
                items.add(head);

                this.sectionIndexByKey.put(head.title, items.size() - 1);
                sectionKeys.add(head.title);

                int remainder = originalList.size() % 9;
                BookGroup group = null;

                // pad the list with empty slots up to a multiple of 9
                if (remainder != 0) {
                    // Appends nulls to the caller's own list, e.g. 11 books get 7 slots to reach
                    // 18.
                    int remaining = 9 - originalList.size() % 9;
                    for (int j = 0; j < remaining; j++) {
                        originalList.add(null);
                    }
                }

                // i keeps counting across sections and counts padding slots too, so every position
                // stays aligned to the nine-slot grid.
                for (BookData bookData : originalList) {
                    if (group == null || group.hasEnoughBooks()) {
                        group = new BookGroup(false);
                        group.title = entry.getKey();
                        // Cycles 1, 2, 3 every three slots: i=0..2 gives 1, i=3..5 gives 2, i=6..8
                        // gives 3, and i=9 starts again at 1.
                        group.sortOrder = (i / 3 + 1) % 3 == 0 ? 3 : (i / 3 + 1) % 3;
                        // One-based nine-slot block number: i=0..8 gives 1 and i=9..17 gives 2.
                        group.rowCount = (i / 9) + 1;
                        group.books = new ArrayList<>();
                        items.add(group);

                    }
                    group.books.add(bookData);
                    // Padding nulls stay in the group's books but are not counted and get no
                    // posInLevel.
                    if (bookData != null) {
                        bookCount++;
                        bookData.posInLevel = i;
                        if (!found) {
                            if (TextUtils.equals(bookData.sid, "0")) {
                                startsWithFirstBook = true;
                            }
                            found = true;
                        }
                    }
                    i++;
                }
            }
        }

        // drop the leading header item when the first book has sid "0"
        if (bookCount > 0 && startsWithFirstBook) {
            BookGroup group = items.get(0);
            // Item 0 is removed only when its expanded flag is set.
            if (group != null && group.expanded) {
                items.remove(0);
            }
        }
    }

    public boolean isLevelLocked(String levelId, int levelIndex) {
        if (user != null && user.levelList != null) {
            for (UserEntity.LevelListBean levelListBean : user.levelList) {
                // A level whose id matches an entry in the user's levelList with a positive
                // spareDate is unlocked, whatever its index.
                if (TextUtils.equals(String.valueOf(levelListBean.id), levelId) && levelListBean.spareDate > 0) {
                    return false;
                }
            }
        }
        ConfigResponse config = AppDataStore.getConfig();
        // Otherwise the first unlockNum indices are open: with unlockNum 3, index 2 is unlocked
        // and index 3 is locked; with no config, every index is locked.
        return levelIndex >= (config == null ? 0 : config.unlockNum);
    }

    public boolean isRead(String sid) {
        // Returns false for an empty sid, a missing user or a missing read list; otherwise it
        // returns true when readRecList contains sid.
        return !TextUtils.isEmpty(sid) && user != null && user.readRecList != null && user.readRecList.indexOf(sid) > -1;
    }

    public List<BookGroup> getItems() {
        return items;
    }

    public int indexOfSection(String levelId) {
        return sectionKeys.indexOf(levelId);
    }

    public void reloadUser() {
        this.user = AppDataStore.getUser();
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
        if (sectionKeys != null) {
            sectionKeys.clear();
        }
        if (sectionIndexByKey != null) {
            sectionIndexByKey.clear();
        }
    }
}
