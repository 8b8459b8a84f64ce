/*
 * RecyclerView adapter for the map list, whose entries are either end markers or HttpMap objects.
 * getItemViewType turns each entry into an enum ordinal: the end layout, a large layout for a map
 * with isDoing set, or the normal layout. onCreateViewHolder inflates the matching holder from
 * that ordinal. Map rows are bound with the entry, its position and the list's first map, and
 * their holders receive the shared presenter.
 */
package com.quanozo.barrier.map.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanozo.barrier.R;
import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.barrier.map.bean.HttpMapCatoryInterface;

import java.util.List;

public class MapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HttpMapCatoryInterface> list;
    private MapModelPresenter presenter;

    enum MapViewType {
        MAP_VIEW_ITEM, MAP_VIEW_ITEM_LARGE, MAP_VIEW_END
    }

    /**
     * Meant to be indexed by level number. Slot 0 holds 0 so that levels 1 to 8 land on the icon
     * with the same number.
     */
    private int[] levelResource = {0, R.mipmap.map_ic_lv1, R.mipmap.map_ic_lv2,
            R.mipmap.map_ic_lv3, R.mipmap.map_ic_lv4,
            R.mipmap.map_ic_lv5, R.mipmap.map_ic_lv6, R.mipmap.map_ic_lv7,
            R.mipmap.map_ic_lv8};

    public MapAdapter(Context context, List<HttpMapCatoryInterface> list,
                      MapModelPresenter presenter) {
        this.context = context;
        this.list = list;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {

        // View types are enum ordinals, so this method and getItemViewType must both keep using
        // MapViewType. Any value other than ITEM or END, including MAP_VIEW_ITEM_LARGE, falls
        // through to the large holder.
        if (viewType == MapViewType.MAP_VIEW_ITEM.ordinal()) {
            return new MapItemViewHolder(LayoutInflater.from(context).inflate(R.layout.map_item, parent, false), presenter);
        } else if (viewType == MapViewType.MAP_VIEW_END.ordinal()) {
            return new ViewEndHolder(LayoutInflater.from(context).inflate(R.layout.map_item_end, parent, false));
        } else {
            return new MapItemLargeViewHolder(LayoutInflater.from(context).inflate(R.layout.map_item_large, parent, false), presenter);
        }

    }

    class ViewEndHolder extends RecyclerView.ViewHolder {

        public ViewEndHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only MapItemViewHolder rows have an animation. Restarting it whenever a row re-enters
        // the window covers rows that were scrolled away and then recycled back into view.
        if (holder instanceof MapItemViewHolder) {
            MapItemViewHolder viewHolder = (MapItemViewHolder) holder;
            viewHolder.resumeAnimation();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        int viewType = getItemViewType(position);
        // End rows receive no binding, because their layout is static.
        if (viewType == MapViewType.MAP_VIEW_ITEM.ordinal()
                || viewType == MapViewType.MAP_VIEW_ITEM_LARGE.ordinal()) {
            HttpMap map = (HttpMap) list.get(position);
            // firstMap is always the first entry of the list when it has at least two entries, and
            // null otherwise.
            HttpMap firstMap = null;
            if (list != null && list.size() > 1) {
                firstMap = (HttpMap) list.get(0);
            }
            // Both map view types are cast to MapItemViewHolder, so the holder created for the
            // large type must be usable as one.
            MapItemViewHolder mapItemViewHolder = (MapItemViewHolder) holder;
            mapItemViewHolder.render(map, position, firstMap);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry that is not an end marker is cast to HttpMap, so the list may contain only
        // these two kinds of entry.
        HttpMapCatoryInterface httpMapCatoryInterface = list.get(position);
        if (httpMapCatoryInterface.isMapEnd()) {
            return MapViewType.MAP_VIEW_END.ordinal();
        } else {
            HttpMap map = (HttpMap) httpMapCatoryInterface;
            if (map.isDoing) {
                return MapViewType.MAP_VIEW_ITEM_LARGE.ordinal();
            } else {
                return MapViewType.MAP_VIEW_ITEM.ordinal();
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps a reference to the caller's list without copying it and redraws every row. Later
     * changes to that list appear whenever rows are next bound.
     */
    public void setData(List<HttpMapCatoryInterface> list) {
        this.list = list;
        notifyDataSetChanged();
    }

}
