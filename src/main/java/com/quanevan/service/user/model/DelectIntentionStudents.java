/*
 * Holds the int IDs of intended students to delete; the constructor keeps the caller's array.
 */
package com.quanevan.service.user.model;

public class DelectIntentionStudents {

    public int[] idList;

    public DelectIntentionStudents(int[] idList){
        this.idList = idList;
    }
}
