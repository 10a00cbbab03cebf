/*
 * Turns a list of action codes into grid cells, each an icon over a label, both looked up by the
 * code in two resource arrays. getView reuses cells through a holder kept as the view's tag, so
 * each cell's child views are found only once.
 */
package com.renrolin.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.appls.dollar.assistivetouch.R;

import java.util.ArrayList;

/**
 * Shows each panel action as its icon over its label. Every element of actionList must be an
 * Integer action code, an index into the action_icons and action_labels arrays.
 */
public class ActionAdapter extends ArrayAdapter {

    Context context;
    ArrayList actionList;

    public ActionAdapter(Context context, int layoutResourceId, ArrayList actionList) {
        super(context, layoutResourceId, actionList);
        this.actionList = actionList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        AppViewHolder holder;
        // A null convertView means there is no cell to reuse, so one is inflated and its child
        // views are kept in a holder tag; later reuse then skips findViewById.
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.action_item_layout, null);

            holder = new AppViewHolder();
            holder.ivIcon = (ImageView) vi.findViewById(R.id.action_item_icon);
            holder.tvLabel = (TextView) vi.findViewById(R.id.action_item_label);

            vi.setTag(holder);
        } else {
            holder = (AppViewHolder) vi.getTag();
        }

        // The element at position is the action code. For code 3, the icon is item 3 of
        // action_icons and the label is item 3 of action_labels, so the code must be below the
        // label array's length.
        int action = (Integer) actionList.get(position);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.action_icons);
        holder.ivIcon.setImageResource(icons.getResourceId(action, 0));
        icons.recycle();
        holder.tvLabel.setText(context.getResources().getStringArray(R.array.action_labels)[action]);

        return vi;
    }

    private static class AppViewHolder {
        ImageView ivIcon;
        TextView tvLabel;
    }
}
