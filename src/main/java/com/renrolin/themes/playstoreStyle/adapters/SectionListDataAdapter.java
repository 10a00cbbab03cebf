package com.renrolin.themes.playstoreStyle.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appls.dollar.assistivetouch.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrolin.themes.SectionInterfaceListener;
import com.renrolin.themes.ThemesScreenMain;
import com.renrolin.themes.utils.Section;

import java.util.List;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder>
{

    private List<Section> itemsList;
    private Context mContext;
    SectionInterfaceListener sectionListener = null;


    public SectionListDataAdapter(Context context, List<Section> itemsList)
    {
        this.itemsList = itemsList;
        this.mContext = context;
        // The context must implement SectionInterfaceListener and, for binding, also be a
        // ThemesScreenMain; any other context throws a ClassCastException here or in
        // onBindViewHolder.
        sectionListener = (SectionInterfaceListener) mContext;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_item, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        Section singleItem = itemsList.get(i);
        holder.tvTitle.setText(singleItem.getName());

        // Type "G" cancels any Glide load still pending on the recycled view, then sets the image
        // id directly as a resource, and "P" loads the same id through Glide with center crop. For
        // any other type the recycled view keeps whatever image it last showed.
        if(singleItem.getType().equalsIgnoreCase("G")) {
            Glide.clear(holder.itemImage);
            holder.itemImage.setImageResource(singleItem.getImage());
        }
        else  if(singleItem.getType().equalsIgnoreCase("P")){
            Glide.with(mContext).load(Integer.valueOf(singleItem.getImage()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)   // caching
                    .centerCrop()
                    .into(holder.itemImage);
        }
        // The mark shows only on the item whose image id equals the screen's previous_selected.
        // Both branches set visibility, so a recycled row never keeps an old mark.
        if(singleItem.getImage() == ((ThemesScreenMain)mContext).previous_selected) {
            holder.im_select.setVisibility(View.VISIBLE);
        }
        else{
            holder.im_select.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder
    {

        protected TextView tvTitle;
        protected ImageView im_select;
        protected ImageView itemImage;


        public SingleItemRowHolder(View view)
        {
            super(view);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            im_select=(ImageView)view.findViewById(R.id.im_select) ;

            // The image is a square of main_rc_sub_dimensions and the mark is half that. For
            // example, 200 gives 200x200 and 100x100. The layout must contain itemImage and
            // im_select, or these lines throw a NullPointerException.
            ViewGroup.LayoutParams param = itemImage.getLayoutParams();
            param.height=ThemesScreenMain.main_rc_sub_dimensions;
            param.width=ThemesScreenMain.main_rc_sub_dimensions;
            itemImage.setLayoutParams(param);

            ViewGroup.LayoutParams selectParams = im_select.getLayoutParams();
            selectParams.height=ThemesScreenMain.main_rc_sub_dimensions/2;
            selectParams.width=ThemesScreenMain.main_rc_sub_dimensions/2;
            im_select.setLayoutParams(selectParams);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Reports the clicked position and that item's image id to the listener taken
                    // from the context.
                    sectionListener.onSectionSelected(getPosition(), itemsList.get(getPosition()).getImage());
                }
            });
        }

    }

}
