/*
 * Keeps the current user's list of read book ids and tells registered observers when a new id is
 * added. The instance is created lazily by getInstance(). addReadRecord appends the id only if it
 * is absent, saves the user through AppDataStore and marks the object changed. release() drops
 * every observer and the instance, so the next getInstance() starts fresh.
 */
package com.sylanix.library.mvp;

import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.data.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ReadRecordManager extends Observable {

    private static ReadRecordManager instance;

    private ReadRecordManager() {
    }


    public static ReadRecordManager getInstance() {
        if (instance == null) {
            instance = new ReadRecordManager();
        }
        return instance;
    }

    public void addReadRecord(String bookId) {
        UserEntity userEntity = AppDataStore.getUser();
        if (userEntity != null) {
            List<String> list = userEntity.readRecList;
            // A user with no list yet gets a new one, which is stored back on the entity only when
            // an id is added.
            if (list == null) {
                list = new ArrayList<>();
            }
            if (!list.contains(bookId)) {
                list.add(bookId);
                userEntity.readRecList = list;
                AppDataStore.saveUser(userEntity);
                setChanged();
            }
        }
        // Called on every path, but java.util.Observable only notifies after setChanged(). A
        // duplicate id, or no logged-in user, therefore notifies no one.
        notifyObservers(bookId);
    }

    public static void release() {
        if (instance != null) {
            instance.deleteObservers();
        }
        // Clearing the field means later callers get a new instance with no observers.
        instance = null;
    }
}
