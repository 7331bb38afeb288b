/*
 * Presents class groups to the shared item adapter in class-grid layout. On request, each group
 * becomes a TextInfo holding its photo URL and title.
 */
package com.quanevan.tyty.common.adapter;

import android.app.Activity;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.model.TextInfo;

import java.util.ArrayList;

public class ClassGroupAdapter extends BaseItemAdapter {

    ArrayList<SGroupInfo> items;

    public ClassGroupAdapter(Activity activity, ArrayList<SGroupInfo> items) {
        super(activity, AdapterType.ClassGrid);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Only label and content are set here; the other TextInfo fields keep their defaults.
        TextInfo item = new TextInfo();
        SGroupInfo group = items.get(i);
        item.label = group.photoUrl;
        item.content = group.title;
        return item;
    }
}
