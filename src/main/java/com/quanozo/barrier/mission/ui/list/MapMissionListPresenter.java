/*
 * Turns the flat mission list from the model into groups for display. showMapMissionListSuc cuts
 * userMissionDtoList into MapItem entries of missionsPerItem HttpMap copies each, plus one shorter
 * MapItem for any remainder. It stores these groups in the response's list field and passes that
 * same response to the view. Failures are forwarded unchanged.
 */
package com.quanozo.barrier.mission.ui.list;

import android.text.TextUtils;

import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.barrier.map.bean.HttpMapCatoryInterface;
import com.quanozo.barrier.map.bean.HttpMapMission;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.MvpModelPresenter;

import java.util.ArrayList;
import java.util.List;

public class MapMissionListPresenter extends MvpModelPresenter<MapMissionListContract.IView,MapMissionListContract.IMdel> implements MapMissionListContract.IPresenter {
    @Override
    public MapMissionListContract.IMdel createModel() {
        return new MapMissionListModel();
    }

    private int missionsPerItem = 0;
    /**
     * missionsPerItem is the group size and must be positive. Zero makes the modulo below
     * throw ArithmeticException.
     */
    public MapMissionListPresenter(MapMissionListContract.IView view,int missionsPerItem){
        super(view);
        this.missionsPerItem = missionsPerItem;
    }
    @Override
    public void getMapMissionListAction(EllaBaseActivity ellaBaseActivity, String id) {
        // A null or empty id is ignored: no request is made and the view gets no callback.
        if(!TextUtils.isEmpty(id)){
            getModel().getMapMissionList(ellaBaseActivity,id);

        }
    }

    @Override
    public void showMapMissionListSuc(HttpMapMission httpMapMission) {
        // userMissionDtoList must not be null, since its size is read directly.
        List<HttpMapMission.UserMissionDtoListBean> userMissionDtoList = httpMapMission.userMissionDtoList;

        List<HttpMapCatoryInterface> showList = new ArrayList<>();

        int userSize = userMissionDtoList.size();
        // Splits missions into groups of missionsPerItem. For example, 10 missions in groups
        // of 4 give two full groups (0 to 3 and 4 to 7) and a last group holding 8 and 9.
        if(userSize%missionsPerItem == 0 ){
            // An even split, such as 8 missions in groups of 4, gives count 2 and no extra group.
            // An empty list gives count 0 and an empty showList.
            int count = userSize/missionsPerItem;
            addFullItems(count,userMissionDtoList,showList);
        }else {
            int count = userSize/missionsPerItem;
            addFullItems(count,userMissionDtoList,showList);

            MapItem item = new MapItem();
            List<HttpMap> maps = new ArrayList<>();

            for (int i = count*missionsPerItem;i<userSize;i++ ){
                HttpMap map = new HttpMap();
                HttpMapMission.UserMissionDtoListBean bean = userMissionDtoList.get(i);
                // Remainder missions are never marked first, so with 3 missions in groups of 4
                // (count 0) no mission is marked first at all.
                map.isFirstItem = false;
                map.id = bean.id;
                map.status = bean.status;
                map.mapName =bean.missionName;
                map.dynamicUrl = bean.ioc;
                map.missionType = bean.missionType;
                map.missionCode = bean.missionCode;
                map.isDoing = bean.isDoing;
                maps.add(map);
            }
            item.setMapList(maps);
            showList.add(item);
        }
        // The grouped list is written into the response object itself, which is then handed to the
        // view.
        httpMapMission.list = showList;
        getView().showMapMissionListSuc(httpMapMission);
    }

    /**
     * count times missionsPerItem must not exceed the list size, or subList throws. Only the
     * first mission of the first group is marked first.
     */
    public void addFullItems(int count,List<HttpMapMission.UserMissionDtoListBean> userMissionDtoList,List<HttpMapCatoryInterface> showList){
        for (int i = 0;i<count;i++){
            MapItem item = new MapItem();
            List<HttpMap> maps = new ArrayList<>();
            // subList is a view over the source list. Each bean's fields are copied into a new
            // HttpMap, so the groups hold these copies rather than the beans.
            List<HttpMapMission.UserMissionDtoListBean> tempList = userMissionDtoList.subList(i*missionsPerItem,(i+1)*missionsPerItem);
            for (int j = 0;j<tempList.size();j++){
                HttpMap map = new HttpMap();
                HttpMapMission.UserMissionDtoListBean bean = tempList.get(j);
                // Only i == 0 and j == 0 sets the flag, which is the mission at index 0 of the
                // whole list.
                if(i == 0 && j == 0){
                    map.isFirstItem = true;
                }else {
                    map.isFirstItem = false;
                }
                map.id = bean.id;
                map.status = bean.status;
                map.mapName =bean.missionName;
                map.dynamicUrl = bean.ioc;
                map.missionType = bean.missionType;
                map.missionCode = bean.missionCode;
                map.isDoing = bean.isDoing;
                maps.add(map);
            }
            item.setMapList(maps);
            showList.add(item);
        }
    }
    @Override
    public void showMapMissionListFail(String result) {
        getView().showMapMissionListFail(result);
    }
}
