/*
 * Wraps an STaskRedoArgu under the field TaskRedoArgu, set from the constructor.
 */
package com.quanevan.service.social.model;

public class gson_TaskRedoArgu {

    public STaskRedoArgu TaskRedoArgu;


    public gson_TaskRedoArgu(STaskRedoArgu req) {
        TaskRedoArgu = req;
    }
}
