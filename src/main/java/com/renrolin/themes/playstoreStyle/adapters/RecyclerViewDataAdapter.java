/*
 * Backs a vertical list in which each row shows a Data's title above a horizontal RecyclerView of
 * that Data's section. Row holders are reused. Each bind gives the inner list a new
 * SectionListDataAdapter over the row's section, so a rebind refreshes the inner items.
 */
package com.renrolin.themes.playstoreStyle.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appls.dollar.assistivetouch.R;
import com.renrolin.themes.utils.Data;

import java.util.List;

/**
 * One row per Data: its title over a horizontal list of its section's images. Every bind gives
 * the row a new SectionListDataAdapter, so notifyDataSetChanged redraws the selected mark.
 */
public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

    private List<Data> dataList;
    private Context mContext;

    public RecyclerViewDataAdapter(Context context, List<Data> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int i) {
        Data data = dataList.get(i);
        holder.itemTitle.setText(data.getTitle());
        // Replacing the adapter on every bind makes a reused row show its new Data's items instead
        // of those of the row it held before.
        holder.recyclerView.setAdapter(new SectionListDataAdapter(mContext, data.getSection()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != dataList ? dataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;
        protected RecyclerView recyclerView;

        public ItemRowHolder(View view) {
            super(view);
            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
            // The layout manager is set once per holder, since holders are reused across binds;
            // only the adapter changes on each bind.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
