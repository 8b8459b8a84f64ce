/*
 * Presenter that passes map-list requests to its model, forwards list results to the view, and
 * decides what a tap on a map does. `doGetMapListAction` hands the fragment and uid to the model
 * built by `createModel`. `showGetMapListSuc` and `showGetMapListFail` pass results on to the
 * view. `jumpMap` reads login, user level and VIP state from global providers and then opens the
 * mission list, the login route or `jumpLexile`, or shows a toast.
 */
package com.quanozo.barrier.map.ui;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanozo.barrier.ARouterConfig;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.project.base.ApplicationHolder;
import com.quanozo.project.base.mvp.EllaBaseFragment;
import com.quanozo.project.base.mvp.MvpModelPresenter;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.ToastUtils;

import ellax.log.Logger;

import java.util.List;

public class MapModelPresenter extends MvpModelPresenter<MapContract.View, MapContract.MapContractModel> implements MapContract.Presenter {

    public MapModelPresenter(MapContract.View iView) {
        super(iView);
    }

    @Override
    public MapContract.MapContractModel createModel() {
        return new MapModel();
    }

    @Override
    public void doGetMapListAction(EllaBaseFragment fragment, String uid) {
        getModel().doGetMapList(fragment, uid);
    }

    @Override
    public void showGetMapListSuc(List<HttpMap> list) {
        // In mock mode a mock entry is added when the last map's levelCode parses below 8: "5"
        // adds one, "8" adds none. A bad number, an empty or null list, or a list that rejects add
        // throws here and is swallowed, so the list reaches the view unchanged.
        if (BarrierModule.mockDeveloping()) {
            try {
                int maxLevel = Integer.parseInt(list.get(list.size() - 1).levelCode);
                if (maxLevel < 8) {
                    list.add(HttpMap.mockDeveloping());
                }
            } catch (Exception e) {
                // no op
            }
        }
        getView().showGetMapListSuc(list);
    }

    @Override
    public void showGetMapListFail(String msg) {
        getView().showGetMapListFail(msg);
    }

    @Override
    public void jumpMap(HttpMap map, int position, HttpMap firstMap) {
        // 埋点跳转地图
        Logger.record("en_game_map", String.valueOf(map.id));
        // 是否登陆
        boolean login = UserInfoProvider.isLogin();
        // 地图是否是锁定状态
        boolean locked = "LOCKED".equals(map.status);
        // 第一个是否通关
        boolean firstMapPassed = false;
        if (firstMap != null) {
            firstMapPassed = "PASS".equals(firstMap.processStatus);
        }
        //  判断是否评测了
        String lexileLevel = UserInfoProvider.getUserLevel();
        // A user counts as tested only when the level is non-empty and is not "0".
        boolean lexiled = !TextUtils.isEmpty(lexileLevel) && !"0".equals(lexileLevel);
        // 会员是否可用
        boolean vipAvailable = EllaBusinessUtil.isVipAvailable(ApplicationHolder.getContext());
        // Branch order matters: an unlocked map opens whatever the login state, and only locked
        // maps go on to the login and test checks.
        if (!locked) {
            // 已解锁，进入关卡列表
            ARouter.getInstance().build(Uri.parse(ARouterConfig.MAP_MISSION_LIST)).withLong("mapId", map.id)
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation();
        } else if (!login) {
            BarrierModule.getRouterService().routerLogin();
        } else if (vipAvailable && !lexiled && position == 1 && firstMapPassed) {
            // 会员未评测，第一张图已通关，点击第二张图时去评测
            getView().jumpLexile();
        } else if (!vipAvailable || (vipAvailable && lexiled) || (vipAvailable && !lexiled && position == 1 && !firstMapPassed) || (vipAvailable && !lexiled && position == 1)) {
            // 其余情况不处理
        } else {
            // Only one case reaches this toast: a logged-in VIP with no test level tapping a
            // locked map at a position other than 1.
            ToastUtils.showToast("数据异常");
        }
    }
}
