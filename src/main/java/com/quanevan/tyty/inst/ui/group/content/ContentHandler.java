/*
 * Contract for a per-media-type list handler: it reports its type, builds and binds recycled cell
 * views, handles taps and releases its resources.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;

public interface ContentHandler {

    eQueryMeidaType getMediaType();

    View createView(ViewGroup parent);

    void bindView(int position, View convertView, SShare shareInfo);

    void onItemClick(SShare share);

    Class<?> getCellClass();

    void release();
}
