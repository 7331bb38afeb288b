/*
 * Same members as ContentHandler plus a string key and a finish-callback setter. It does not
 * extend ContentHandler, so neither type can stand in for the other.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;

public interface ExtendedContentHandler {

    String getKey();

    void setCallback(BooleanFinishListener callback);

    eQueryMeidaType getMediaType();

    View createView(ViewGroup parent);

    void bindView(int position, View convertView, SShare shareInfo);

    void onItemClick(SShare share);

    Class<?> getCellClass();

    void release();
}
