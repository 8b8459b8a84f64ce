/*
 * Shows a map's missions as a horizontal list whose view type repeats CENTER, UP, CENTER, DOWN by
 * position. setData takes the mission list and builds two more lists of the same length: one of
 * matched child missions and one of Lottie URLs. onBindViewHolder hands the entries at a position
 * from all three lists to the holder, together with a one-based number. Clicks come back through
 * handleAction, which forwards the bean and its index to the activity, and clean empties all three
 * lists.
 */
package com.quanozo.barrier.mission.ui.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanozo.barrier.R;
import com.quanozo.barrier.map.bean.HttpMapMission;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out missions in a repeating four-step pattern and pairs each position with at most one of a
 * linked child mission or a Lottie URL.
 */
public class MapMissionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum ITEMTYPE {
        CENTER,UP,DOWN
    }

    private long mapId;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // CENTER items inflate map_list_item_down, while UP and DOWN both inflate
        // map_list_item_up, so those two differ only in the type later passed to refreshUI.
        if(viewType ==ITEMTYPE.CENTER.ordinal()){
            return new MapMissionItemVIewHolder(LayoutInflater.from(context).inflate(R.layout.map_list_item_down,parent,false),this);
        }  else if (viewType == ITEMTYPE.UP.ordinal()){
            return new MapMissionItemVIewHolder(LayoutInflater.from(context).inflate(R.layout.map_list_item_up,parent,false),this);
        } else {
            return new MapMissionItemVIewHolder(LayoutInflater.from(context).inflate(R.layout.map_list_item_up,parent,false),this);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // setData must have run first, since list, lottieUrls and childs are all read at the same
        // position and setData keeps the three the same length.
        HttpMapMission.UserMissionDtoListBean missionItem = list.get(position);
        MapMissionItemVIewHolder viewHolder = (MapMissionItemVIewHolder) holder;
        // Passing position+1 makes the number one-based, so position 0 is passed as 1.
        viewHolder.refreshUI(missionItem,getItemViewType(position),lottieUrls.get(position),childs.get(position),position+1);

    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof MapMissionItemVIewHolder){
            MapMissionItemVIewHolder viewHolder = (MapMissionItemVIewHolder) holder;
            viewHolder.resumeAnimation();
        }
    }

    /**
     * The activity is used both to inflate item layouts and to receive handleAction.
     */
    private MapMissionListActivity context;

    public MapMissionListAdapter(MapMissionListActivity context){
        this.context = context;
    }

    List<HttpMapMission.UserMissionDtoListBean> list;

    List<String> lottieUrls;

    List<HttpMapMission.UserMissionDtoListBean> childs;
    /**
     * list must not be null, because its size is read directly. type0s and availableLottieUrls may
     * be null or empty, in which case items get no child or no URL.
     */
    public void setData(List<HttpMapMission.UserMissionDtoListBean> list,List<String> availableLottieUrls,List<HttpMapMission.UserMissionDtoListBean> type0s){
        this.list = list;
        lottieUrls = new ArrayList<>(list.size());
        childs = new ArrayList<>(list.size());
        int nextLottieIndex = 0;
        for (int i=0;i<list.size();i++){
            // Position 0 always gets neither a child nor a URL, and it does not advance
            // nextLottieIndex.
            if(i!=0){
                HttpMapMission.UserMissionDtoListBean child = null;
                if(type0s!=null && !type0s.isEmpty()){
                    child = findTargetChild(list.get(i),type0s);
                }
                if(child!=null){
                    childs.add(child);
                    lottieUrls.add(null);
                } else if(availableLottieUrls!=null && !availableLottieUrls.isEmpty()){
                    // nextLottieIndex advances only when a URL is used, so URLs cycle over the items
                    // without children. With URLs A and B and no children, items 1 to 4 get A, B,
                    // A, B.
                    lottieUrls.add(availableLottieUrls.get(nextLottieIndex++ % availableLottieUrls.size()));
                    childs.add(null);
                } else {
                    lottieUrls.add(null);
                    childs.add(null);
                }
            }else {
                lottieUrls.add(null);
                childs.add(null);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first non-null entry of type0s whose missionIndex equals that of main. Returns
     * null when main is null or nothing matches.
     */
    private HttpMapMission.UserMissionDtoListBean findTargetChild(HttpMapMission.UserMissionDtoListBean main, List<HttpMapMission.UserMissionDtoListBean> type0s){
        if(main!=null){
            for(HttpMapMission.UserMissionDtoListBean temp:type0s){
                if(temp!=null && temp.missionIndex == main.missionIndex){
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * The lists are replaced with empty ones rather than null, so getItemCount returns 0 and
     * binding never reads a missing list.
     */
    public void clean(){
        list = new ArrayList<>();
        lottieUrls = new ArrayList<>();
        childs = new ArrayList<>();
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list == null?0:list.size();
    }


    public void handleAction(HttpMapMission.UserMissionDtoListBean bean){
        // The index comes from List.indexOf, so it is the first matching position, or -1 when the
        // bean is not in the list.
        context.handleAction(bean,list.indexOf(bean));
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 6 gives 6 % 4 = 2, which is CENTER. The default branch is reached
        // only for negative positions.
        switch (position % 4){
            case 0:
                return ITEMTYPE.CENTER.ordinal();
            case 1:
                return ITEMTYPE.UP.ordinal();
            case 2:
                return ITEMTYPE.CENTER.ordinal();
            case 3:
                return ITEMTYPE.DOWN.ordinal();
            default:
                return ITEMTYPE.DOWN.ordinal();
        }
    }
}
