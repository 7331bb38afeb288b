// Stand-in for the chat UI kit's emoticon grid adapter: one cell per emoticon drawable name, its picture where the app has it, else its name.
package com.easemob.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> names) {
        super(context, textViewResourceId, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = getItem(position);
        int resId = getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        if (resId != 0) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            image.setImageResource(resId);
            return image;
        }
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        text.setText(name);
        return text;
    }
}
