/*
 * Shows one drawable per list row, using the list item at that position as a drawable resource id.
 * Rows are inflated once and reused through a holder kept in the view tag, so each later call only
 * sets the image.
 */
package com.renrolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.appls.dollar.assistivetouch.R;

import java.util.ArrayList;

public class ThemeAdapter extends ArrayAdapter {

    Context context;
    Integer[] data;
    ArrayList themeList;

    public ThemeAdapter(Context context, int layoutResourceId, ArrayList themeList) {
        super(context, layoutResourceId, themeList);
        this.themeList = themeList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        AppViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // ImageView cached in the tag; reused rows then skip findViewById.
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.theme_item_layout, null);

            holder = new AppViewHolder();
            holder.ivIcon = (ImageView) vi.findViewById(R.id.theme_item_layout_img);

            vi.setTag(holder);
        } else {
            holder = (AppViewHolder) vi.getTag();
        }

        // Each list element must be an Integer drawable resource id, and any other type fails this
        // cast.
        holder.ivIcon.setImageDrawable(context.getResources().getDrawable((Integer)themeList.get(position)));


        return vi;
    }

    private static class AppViewHolder {
        ImageView ivIcon;
    }
}
