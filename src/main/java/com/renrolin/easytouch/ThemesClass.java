/*
 * Shows two horizontal strips of background choices, each backed by a list of drawable resource
 * IDs filled in onCreate. Each strip is a RecyclerView with its own inner adapter, and the
 * adapters read the activity's lists and application object directly. Tapping an item saves its
 * resource ID as the application's display background, then sends ACTION_START to
 * EasyTouchService, so the new value is stored before the service is reached. Tapping the top bar
 * closes the screen.
 */
package com.renrolin.easytouch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appls.dollar.assistivetouch.R;
import com.bumptech.glide.Glide;
import com.renrolin.service.EasyTouchService;
import com.renrolin.utils.RoundRectCornerImageView;

import java.util.ArrayList;

public class ThemesClass extends AppCompatActivity {

    private LinearLayout ll_topBar;
    private LinearLayout ll_hsvw;
    HorizontalScrollAdapter horizontalScrollAdapter;
    private RecyclerView recyclerView;
    /**
     * Drawable IDs for the first strip; the adapter's item count and bound images come straight
     * from this list, so it must be filled before the RecyclerView lays out.
     */
    ArrayList<Integer> array_gradients = new ArrayList<>();
    /**
     * Drawable IDs for the second strip, which holds a single entry, so that strip shows one item.
     */
    ArrayList<Integer> array_cars = new ArrayList<>();
    HorizontalScrollCarsAdapter horizontalScrollCarsAdapter;
    EasyTouchApplication mApp;
    private RecyclerView recyclerViewcars;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_main_screen);
        // The cast works only if the manifest declares EasyTouchApplication as the application
        // class; otherwise it throws ClassCastException.
        mApp = (EasyTouchApplication)getApplicationContext();
        array_gradients.add(R.drawable.popup_bg);
        array_gradients.add(R.drawable.bg_pink_gradient);
        array_gradients.add(R.drawable.bg_blue_gradient);
        array_gradients.add(R.drawable.bg_orange_gradient);
        array_cars.add(R.drawable.bg_kid);
        ll_hsvw=(LinearLayout)findViewById(R.id.mygallery_offers);
        ll_topBar = (LinearLayout)findViewById(R.id.container_up);
        horizontalScrollAdapter = new HorizontalScrollAdapter();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Reads the screen width in pixels so both strips are at least as wide as the display,
        // e.g. 1080 on a 1080-pixel-wide screen.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        Log.v("width", width+"");
        recyclerView.setMinimumWidth(width);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(horizontalScrollAdapter);

        horizontalScrollCarsAdapter = new HorizontalScrollCarsAdapter();
        recyclerViewcars = (RecyclerView) findViewById(R.id.recycler_view_photos);
        recyclerViewcars.setMinimumWidth(width);
        // A second layout manager is needed because a LayoutManager instance can be attached to
        // only one RecyclerView.
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewcars.setLayoutManager(mLayoutManager2);
        recyclerViewcars.setItemAnimator(new DefaultItemAnimator());
        recyclerViewcars.setAdapter(horizontalScrollCarsAdapter);


        ll_topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void horizontal_scrollview_setup() {

        // Empties the gallery container and asks the gradient adapter to rebind every item from
        // array_gradients.
        ll_hsvw.removeAllViews();
        horizontalScrollAdapter.notifyDataSetChanged();
    }

    /**
     * No-argument overload; the inner call resolves to Context.startService(Intent), not back to
     * this method.
     */
    public void startService() {
        Intent startIntent = new Intent(this, EasyTouchService.class);
        startIntent.setAction(EasyTouchService.ACTION_START);
        startService(startIntent);
    }

    public class HorizontalScrollCarsAdapter extends RecyclerView.Adapter<HorizontalScrollCarsAdapter.MyViewHolderCars> {
        @Override
        public HorizontalScrollCarsAdapter.MyViewHolderCars onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.themes_list_item, parent, false);

            return new ThemesClass.HorizontalScrollCarsAdapter.MyViewHolderCars(itemView);
        }


        @Override
        public void onBindViewHolder(ThemesClass.HorizontalScrollCarsAdapter.MyViewHolderCars holder, final int position) {
            Log.v("entered Adapter", "by "+position);

            // Glide decodes and centre-crops the drawable asynchronously, unlike the gradient
            // strip, which sets its resource directly.
            Glide.with(ThemesClass.this).load(array_cars.get(position)).centerCrop().into(holder.im_selected);
            // position is captured when the holder is bound, so a tap uses the index valid at bind
            // time; the background is saved before the service is started.
            holder.im_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mApp.setDisplayBackground(array_cars.get(position));
                    startService();
                }
            });


        }

        @Override
        public int getItemCount() {
            return array_cars.size();
        }

        public class MyViewHolderCars extends RecyclerView.ViewHolder {
            /**
             * Must match the view type of im_sub_bg in themes_list_item, or the cast in the
             * constructor throws; both adapters inflate the same layout.
             */
            public RoundRectCornerImageView im_selected;

            public MyViewHolderCars(View view) {
                super(view);
                im_selected = (RoundRectCornerImageView) view.findViewById(R.id.im_sub_bg);
            }
        }
    }

    public class HorizontalScrollAdapter extends RecyclerView.Adapter<HorizontalScrollAdapter.MyViewHolder> {


        @Override
        public HorizontalScrollAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.themes_list_item, parent, false);

            return new HorizontalScrollAdapter.MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(HorizontalScrollAdapter.MyViewHolder holder, final int position) {
            Log.v("entered Adapter", "by "+position);

            // Gradient drawables are decoded and set synchronously on the main thread.
            holder.im_selected.setImageResource(array_gradients.get(position));

                holder.im_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mApp.setDisplayBackground(array_gradients.get(position));
                        startService();
                    }
                });


        }

        @Override
        public int getItemCount() {
            // Item count is the list size, four after onCreate.
            return array_gradients.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public RoundRectCornerImageView im_selected;

            public MyViewHolder(View view) {
                super(view);
                im_selected=(RoundRectCornerImageView) view.findViewById(R.id.im_sub_bg);
            }
        }
    }
}
