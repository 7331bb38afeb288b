/*
 * Inflates one cover image view per URL and reuses recycled rows through a holder kept in the
 * row's tag. getView finds or creates the holder, then asks it to load the position's URL only
 * when the image view's tag differs from that URL. The holder skips the load again if its own
 * remembered URL matches. The circular flag is fixed at construction and picks group-avatar or
 * plain-avatar rendering through the global content observer.
 */
package com.quanevan.tyty.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.List;

public class CoverImageAdapter {

    private LayoutInflater inflater;
    private List<String> urls;
    private boolean circular;

    public CoverImageAdapter(Context context, List<String> urls, boolean circular) {
        // With a null context the inflater stays null, so getView can only serve recycled views.
        if (context != null) {
            this.inflater = LayoutInflater.from(context);
        }
        this.urls = urls;
        this.circular = circular;
    }

    public int getCount() {
        return urls.size();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        CoverViewHolder vHolder;
        View curView;
        if (convertView == null) {
            vHolder = new CoverViewHolder();
            curView = inflater.inflate(R.layout.cover_image_layout, parent, false);
            vHolder.imageView = (ImageView) curView.findViewById(R.id.cover_image);
            curView.setTag(vHolder);
        } else {
            curView = convertView;
            vHolder = (CoverViewHolder) curView.getTag();
        }

        // Tagging the image view with its URL lets a recycled row that already shows the same URL
        // skip reloading.
        if (vHolder.imageView.getTag() == null || !vHolder.imageView.getTag().equals(urls.get(position))) {
            vHolder.loadImage(urls.get(position));
            vHolder.imageView.setTag(urls.get(position));
        }
        return curView;
    }


    private class CoverViewHolder {
        ImageView imageView;
        /**
         * The last URL this holder loaded; it is null until the first load.
         */
        String url;

        void loadImage(String tUrl) {
            if (url == null || !url.equals(tUrl)) {
                if (circular) {
                    AppGlobals.contentObserver.showGroupAvatar(tUrl, imageView);
                } else {
                    AppGlobals.contentObserver.showAvatar(tUrl, imageView);
                }

                url = tUrl;
            }
        }
    }
}
