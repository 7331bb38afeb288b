/*
 * Accumulates pages of items into one list. When deduplication is on, items that carry an id are
 * appended only once per id, tracked in a set. Items without an id overwrite positions starting at
 * the given index. Inserting at index 0 or calling replaceItems starts over from an empty list and
 * an empty id set.
 */
package com.quanevan.tyty.common.model;

import com.quanevan.common.cominterface.Identifiable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PagedDataList<DATATYPE> {
    private Set<String> ids = new HashSet<>();
    private List<DATATYPE> items = new ArrayList<>();
    /**
     * On by default; when off, inserts just append.
     */
    private boolean dedupById = true;

    public void setDedupById(boolean dedupById) {
        this.dedupById = dedupById;
    }

    public void insertItems(int startIndex, List<DATATYPE> items, ServiceResult err) {
        // Index 0 means a fresh first page, so earlier items and recorded ids are dropped.
        if (startIndex == 0) {
            clear();
        }
        if (items != null) {
            // An index past the end is clamped to the current size, so non-identified items are
            // appended instead of leaving gaps.
            if (startIndex > this.items.size()) {
                startIndex = this.items.size();
            }
            if(dedupById) {
                for (int i = 0; i < items.size(); i++) {
                    DATATYPE t = items.get(i);
                    // Identifiable items are appended once per id; others overwrite from startIndex on
                    if (t instanceof Identifiable) {
                        String id = ((Identifiable) t).getID();
                        if (!ids.contains(id)) {
                            this.items.add(t);
                            ids.add(id);
                        }
                    } else {
                        // For example, with 5 items and startIndex 3, three non-identified items
                        // replace positions 3 and 4, and the third is appended, which gives 6
                        // items.
                        if (startIndex >= this.items.size()) {
                            this.items.add(t);
                        } else {
                            this.items.set(startIndex, t);
                        }
                        startIndex++;
                    }
                }
            }else{
                // This path ignores startIndex and does not record ids.
                this.items.addAll(items);
            }
        }
    }

    public void replaceItems(List<DATATYPE> items, ServiceResult err) {
        clear();
        insertItems(0, items, err);
    }

    public void clear() {
        ids.clear();
        items.clear();
    }

    public void removeAt(int index){
        if(index>=0 && index<items.size()){
            // The removed item's id stays in the id set, so later deduplicated inserts skip that
            // id until clear.
            items.remove(index);
        }
    }

    /**
     * Replaces the list contents directly and leaves the id set as it was.
     */
    public void setItems(List<DATATYPE> items) {
        this.items.clear();
        if(items != null){
            this.items.addAll(items);
        }
    }

    /**
     * Returns the live backing list, so callers' changes affect this object.
     */
    public List<DATATYPE> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public DATATYPE getItem(int index) {
        return items.get(index);
    }

}
