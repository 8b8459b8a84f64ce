/*
 * Shows one map's missions in a horizontal list, loaded for the mapId taken from the launching
 * intent and reloaded through the presenter on every resume and every new intent.
 * showMapMissionListSuc fills the header, then handleResult splits the missions by type and hands
 * them to the adapter. A scroll listener adds the ids of new missions whose item views are more
 * than half visible to exposedMissionId. From that set, tryShowMissionNew shows a left or right
 * arrow toward the nearest unseen new mission, and tapping an arrow smooth-scrolls there. The
 * flags recordVisibleItem and scrollTryShowMissionNew pause recording and arrow updates while a
 * programmatic scroll runs, and currentFocusPosition makes the next load scroll back to the last
 * tapped item.
 */
package com.quanozo.barrier.mission.ui.list;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.DebouncingOnClickListener;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.map.bean.HttpMapMission;
import com.quanozo.barrier.map.bean.MapEnd;
import com.quanozo.barrier.mission.TopSmoothScroller;
import com.quanozo.barrier.mission.biz.BizMission;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.ToastUtils;
import com.quanozo.project.ellareader.biz.BizReader;

import ellax.base.transition.TransitionHelper;
import ellax.log.Logger;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/map/mission_list")
public class MapMissionListActivity extends EllaBaseActivity<MapMissionListContract.IPresenter> implements MapMissionListContract.IView<HttpMapMission> {


    /**
     * Passed to the presenter and also bounds the scroll listener's search: repeatTimes runs from
     * 0 to 5, so at most six attached children are tried when looking for the first well-visible
     * one.
     */
    public static final int MISSIONS_PER_ITEM = 5;

    RecyclerView mapRecyclerViewList;
    ImageView mapBackGround;
    TextView tvMapName;
    TextView tvMissionNum;
    TextView tvLevelCode;
    TextView tvPowerNum;

    View vReport;
    View vReportNew;

    View ivNewMissionAtLeft;
    View ivNewMissionAtRight;
    View vNewMissionAtLeft;
    View vNewMissionAtRight;

    private MapMissionListAdapter adapter;
    private HttpMapMission httpMapMission;
    /**
     * Stays 0 until loadIntent runs. It becomes -1 when the intent has extras but no "mapId" key,
     * and it is sent to the presenter as a decimal string.
     */
    private long mapId = 0L;//默认为0
    /**
     * -1 means no pending scroll. handleAction sets it, it survives recreation through the saved
     * state, and handleResult consumes it and resets it to -1.
     */
    private int currentFocusPosition = -1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving both values lets a recreated activity scroll back to the tapped item without
        // showing the level popup a second time.
        outState.putInt("currentFocusPosition", currentFocusPosition);
        outState.putBoolean("mapDialogShowed", mapDialogShowed);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key gives -1, which handleResult treats as no pending scroll.
        currentFocusPosition = savedInstanceState.getInt("currentFocusPosition", -1);
        mapDialogShowed = savedInstanceState.getBoolean("mapDialogShowed");
    }

    /**
     * Reuses the existing adapter and views (setUpList only builds them once) and
     * reloads for the new mapId.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
        setUpList();
        showProgress();
        // onResume also runs after onNewIntent and issues the same request again. The equality
        // check in showMapMissionListSuc absorbs an identical second response.
        getPresenter().getMapMissionListAction(this, mapId + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each return to the screen, for example after finishing a mission, so mission
        // states and the stone count are current.
        refresh();
    }

    protected void refresh() {
        showProgress();
        getPresenter().getMapMissionListAction(this, mapId + "");
    }

    /**
     * Both are created once in setUpList. The finders, the scroll listener and both smooth scrolls
     * use them, so setUpList must run before any scroll happens.
     */
    LinearLayoutManager linearLayoutManager;
    TopSmoothScroller smoothScroller = null;

    private void loadIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // With no extras, the previous mapId is kept, so onNewIntent with an empty intent reloads
        // the same map.
        mapId = intent.getExtras().getLong("mapId", -1L);
    }

    private void setUpList() {
        // The guard makes repeated calls from onNewIntent harmless; adding the item decoration
        // again would stack spacing.
        if (adapter == null) {
            adapter = new MapMissionListAdapter(this);
            linearLayoutManager = new LinearLayoutManager(this);
            smoothScroller = new TopSmoothScroller(this);
            // Horizontal orientation is what lets the first and last exposed children be read as
            // the left and right edges of the visible range.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mapRecyclerViewList.setLayoutManager(linearLayoutManager);
            mapRecyclerViewList.setAdapter(adapter);
            mapRecyclerViewList.addItemDecoration(new MissionItemDecoration(this));
        }
    }

    /**
     * Checks through BizReader whether the mission's book exists. If it does,
     * EllaBusinessUtil.skip opens it. If it does not, or the answer is null, a toast is shown and
     * the list reloads. On an error, the server message is shown, with a fallback text when it is
     * null. A negative position leaves the stored focus unchanged.
     */
    public void handleAction(HttpMapMission.UserMissionDtoListBean bean, int position) {
        if (position >= 0) {
            currentFocusPosition = position;
        }
        Logger.record("en_mission", String.valueOf(bean.missionType));
        BizReader.getInstance().bookStatus(null, null, bean.id, new HttpServiceCallBack<Boolean>() {
            @Override
            public void onHttpServiceFinished(Boolean bookExists) {
                if (bookExists != null && bookExists) {
                    EllaBusinessUtil.skip(mapId, 0L, false, bean.id, bean.missionType, bean.missionCode, true);
                } else {
                    ToastUtils.showCenterToast("啊哦，这个地图正在维护中，去玩其他地图吧~");
                    refresh();
                }
            }

            @Override
            public void onHttpServiceError(int errorCode, String message) {
                ToastUtils.showCenterToast(message == null ? "服务器返回异常" : message);
            }
        });

    }

    /**
     * Entries are only ever added, never removed, so a mission counts as seen for the life of this
     * activity instance, including after reloads. The set is not saved across recreation. contains
     * is a linear scan.
     */
    private ArrayList<Long> exposedMissionId = new ArrayList<>(); //已曝光过的新任务id
    private boolean recordVisibleItem = true;

    /**
     * While false, tryShowMissionNew leaves both arrows untouched. Both smooth-scroll listeners
     * clear it at scroll start and set it again 100 ms after the scroll ends.
     */
    private boolean scrollTryShowMissionNew = true;

    private void injectView() {
        mapRecyclerViewList = (RecyclerView) findViewById(R.id.mapRecyclerViewList);
        mapBackGround = (ImageView) findViewById(R.id.mapBackGround);
        tvMapName = (TextView) findViewById(R.id.tvMapName);
        tvMissionNum = (TextView) findViewById(R.id.tvMissionNum);
        tvLevelCode = (TextView) findViewById(R.id.tvLevelCode);
        tvPowerNum = (TextView) findViewById(R.id.tvPowerNum);
        vReportNew = findViewById(R.id.vReportNew);
        vReport = findViewById(R.id.vReport);
        vNewMissionAtLeft = (View) findViewById(R.id.vNewMissionAtLeft);
        ivNewMissionAtLeft = (View) findViewById(R.id.ivNewMissionAtLeft);
        vNewMissionAtRight = (View) findViewById(R.id.vNewMissionAtRight);
        ivNewMissionAtRight = (View) findViewById(R.id.ivNewMissionAtRight);
        mapRecyclerViewList.setItemViewCacheSize(0);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBackAction();
            }
        });
        findViewById(R.id.vNewMissionAtRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToMissionNew();
            }
        });
        findViewById(R.id.vNewMissionAtLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToMissionNew();
            }
        });
        findViewById(R.id.vReport).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                gotoMapReport();
            }
        });
        mapRecyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once every new mission has been seen, both the arrow update and the recording
                // are skipped, and the arrows keep their last state.
                if (allNewMissionExposed()) {
                    return;
                }
                tryShowMissionNew();

                // 找到第一个曝光超过一半的子项，记录其后连续曝光的新任务
                int childIndex = -1;
                View view = null;
                int repeatTimes = 0;
                // Example: child 0 is a third visible, children 1 and 2 are fully visible, and
                // child 3 is clipped. Child 0 fails the test, so child 1 starts the inner loop.
                // Positions 1 and 2 are recorded, the inner loop stops at child 3, and break ends
                // the outer search.
                while (repeatTimes <= MISSIONS_PER_ITEM && childIndex + 1 < linearLayoutManager.getChildCount()) {
                    view = linearLayoutManager.getChildAt(++childIndex);
                    repeatTimes++;
                    int adapterPosition;
                    if (isViewExposedAbove50Percent(view)) {
                        do {
                            adapterPosition = mapRecyclerViewList.getChildAdapterPosition(view);
                            // Entries are recorded only while recordVisibleItem is true. This
                            // keeps items that a programmatic scroll merely passes over from
                            // counting as seen.
                            if (recordVisibleItem && adapter.list.get(adapterPosition).isNew && !exposedMissionId.contains(adapter.list.get(adapterPosition).id)) {
                                exposedMissionId.add(adapter.list.get(adapterPosition).id);
                                Log.e("omg", "exposedId " + adapter.list.get(adapterPosition).id + "  name :" + adapter.list.get(adapterPosition).missionName);
                            }
                            // childs is read with the same adapter position as list, so each
                            // position can carry a second mission. A null entry means that
                            // position has none.
                            if (recordVisibleItem && adapter.childs.get(adapterPosition) != null && adapter.childs.get(adapterPosition).isNew && !exposedMissionId.contains(adapter.childs.get(adapterPosition).id)) {
                                exposedMissionId.add(adapter.childs.get(adapterPosition).id);
                                Log.e("omg", "exposedId  child " + adapter.childs.get(adapterPosition).id + "  name :" + adapter.childs.get(adapterPosition).missionName);
                            }
                            view = linearLayoutManager.getChildAt(++childIndex);
                        } while (view != null && isViewExposedAbove50Percent(view));
                        break;
                    }
                }
            }
        });

        mapRecyclerViewList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
    }

    /**
     * Returns false as soon as any new mission in list, or in the non-null entries of childs, is
     * missing from exposedMissionId. A null adapter counts as all exposed, so the scroll listener
     * does nothing.
     */
    private boolean allNewMissionExposed() {
        if (adapter == null) {
            return true;
        }
        if (adapter.list != null) {
            for (HttpMapMission.UserMissionDtoListBean bean : adapter.list
            ) {
                if (bean.isNew && !exposedMissionId.contains(bean.id)) {
                    return false;
                }
            }
        }
        if (adapter.childs != null) {
            for (HttpMapMission.UserMissionDtoListBean bean : adapter.childs
            ) {
                if (bean != null && bean.isNew && !exposedMissionId.contains(bean.id)) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Reads the tri-state result of shouldShowMissionNew. Null hides both arrows, true shows the
     * left one, and false shows the right one. The arrow ImageViews must hold AnimationDrawables,
     * because the casts here start and stop them.
     */
    private void tryShowMissionNew() {
        if (!scrollTryShowMissionNew) {
            return;
        }
        Boolean show = shouldShowMissionNew();
        if (show == null) {
            vNewMissionAtRight.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) ((ImageView) ivNewMissionAtRight).getDrawable()).stop();

            vNewMissionAtLeft.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) ((ImageView) ivNewMissionAtLeft).getDrawable()).stop();
        } else if (show) {
            vNewMissionAtRight.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) ((ImageView) ivNewMissionAtRight).getDrawable()).stop();

            vNewMissionAtLeft.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ((ImageView) ivNewMissionAtLeft).getDrawable()).start();
        } else {
            vNewMissionAtRight.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ((ImageView) ivNewMissionAtRight).getDrawable()).start();

            vNewMissionAtLeft.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) ((ImageView) ivNewMissionAtLeft).getDrawable()).stop();

        }
    }

    /**
     * The adapter position of the first attached child more than half visible, or NO_POSITION when
     * the children run out before one is found.
     */
    private int findFirstExposedAdapterPosition() {
        View view = null;
        int childIndex = -1;
        do {

            view = linearLayoutManager.getChildAt(++childIndex);
        } while (view != null && !isViewExposedAbove50Percent(view));
        return mapRecyclerViewList.getChildAdapterPosition(view);
    }

    /**
     * Mirror of findFirstExposedAdapterPosition, scanning from the last attached child backwards.
     * It also gives NO_POSITION when none is found.
     */
    private int findLastExposedAdapterPosition() {
        View view = null;
        int childIndex = linearLayoutManager.getChildCount();
        do {
            view = linearLayoutManager.getChildAt(--childIndex);
        } while (view != null && !isViewExposedAbove50Percent(view));

        return mapRecyclerViewList.getChildAdapterPosition(view);
    }

    /**
     * Scans left of the first exposed position before scanning right of the last one, so when
     * unseen new missions lie on both sides, the left arrow wins. Example: the first exposed
     * position is 4 and list[2] is new and unseen, so the result is true. childs must be at least
     * as long as list for these indexes to hold.
     */
    private Boolean shouldShowMissionNew() {
        int leftAdapterPosition = findFirstExposedAdapterPosition();

        for (int i = leftAdapterPosition - 1; i >= 0; i--) {
            if (adapter.list.get(i).isNew && !exposedMissionId.contains(adapter.list.get(i).id)) {
                return true;
            } else if (adapter.childs.get(i) != null && adapter.childs.get(i).isNew && !exposedMissionId.contains(adapter.childs.get(i).id)) {
                return true;
            }
        }

        int rightAdapterPosition = findLastExposedAdapterPosition();
        for (int i = rightAdapterPosition + 1; i < adapter.list.size(); i++) {
            if (adapter.list.get(i).isNew && !exposedMissionId.contains(adapter.list.get(i).id)) {
                return false;
            } else if (adapter.childs.get(i) != null && adapter.childs.get(i).isNew && !exposedMissionId.contains(adapter.childs.get(i).id)) {
                return false;
            }
        }


        return null;
    }

    /**
     * Unlike the focus-restore scroll, this one leaves recordVisibleItem true, so new missions
     * passed more than half visible on the way to the target count as seen. Only the arrows are
     * paused until 100 ms after the scroll ends.
     */
    private void scrollToMissionNew() {
        smoothScroller.setLifeListener(new TopSmoothScroller.onScrollLifeListener() {
            @Override
            public void onStart() {
                scrollTryShowMissionNew = false;
            }

            @Override
            public void onEnd() {
                smoothScroller.setLifeListener(null);
                mapRecyclerViewList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollTryShowMissionNew = true;
                        tryShowMissionNew();
                    }
                }, 100);
            }
        });
        // The target comes from the same left-then-right search as the arrow, so the scroll heads
        // where the arrow pointed.
        smoothScroller.setTargetPosition(getMissionNewTipPosition());
        linearLayoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Same search order and same tests as shouldShowMissionNew, but returns the index found. With
     * nothing found it returns 0, which scrolls to the start.
     */
    private int getMissionNewTipPosition() {
        int leftAdapterPosition = findFirstExposedAdapterPosition();

        for (int i = leftAdapterPosition - 1; i >= 0; i--) {
            if (adapter.list.get(i).isNew && !exposedMissionId.contains(adapter.list.get(i).id)) {
                return i;
            } else if (adapter.childs.get(i) != null && adapter.childs.get(i).isNew && !exposedMissionId.contains(adapter.childs.get(i).id)) {
                return i;
            }
        }

        int rightAdapterPosition = findLastExposedAdapterPosition();
        for (int i = rightAdapterPosition + 1; i < adapter.list.size(); i++) {
            if (adapter.list.get(i).isNew && !exposedMissionId.contains(adapter.list.get(i).id)) {
                return i;
            } else if (adapter.childs.get(i) != null && adapter.childs.get(i).isNew && !exposedMissionId.contains(adapter.childs.get(i).id)) {
                return i;
            }
        }

        return 0;
    }


    /**
     * A view counts as exposed when its on-screen area is at least half its measured area, with
     * integer division. Example: a 300x400 view measures 120000, half is 60000, and a visible
     * 150x400 strip of 60000 is not less, so exactly half counts. Any exception gives false.
     */
    private boolean isViewExposedAbove50Percent(View view) {
        try {

            if (view == null) {
                return false;
            }
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }

            Rect currentViewRect = new Rect();
            // getGlobalVisibleRect returns false when the view is entirely clipped, and in that
            // case the rect is not usable.
            boolean isVisible = view.getGlobalVisibleRect(currentViewRect);
            if (!isVisible) {
                return false;
            }

            if (currentViewRect.width() * currentViewRect.height() < (view.getMeasuredHeight() * view.getMeasuredWidth()) / 2) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitionHelper.setContentView(this, R.layout.mission_list, R.id.ivBack);
        TransitionHelper.register(this, 2147483644, R.layout.mission_list_empty);
        // injectView must run before setUpList, which uses mapRecyclerViewList. loadIntent must
        // run before onResume issues the first request with mapId.
        injectView();
        loadIntent(getIntent());
        setUpList();

    }

    @Override
    protected MapMissionListContract.IPresenter createPresenter() {
        // The presenter receives MISSIONS_PER_ITEM.
        return new MapMissionListPresenter(this, MISSIONS_PER_ITEM);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void showMapMissionListSuc(HttpMapMission httpMapMission) {
        // An identical response only ends the loading: no rebinding, no refocus scroll, no popup.
        // This covers reloads that return unchanged data, since onResume reloads on every return
        // to the screen.
        if (httpMapMission != null && this.httpMapMission != null && httpMapMission.equals(this.httpMapMission)) {
            stopProgress();
            return;
        }
        // The response is stored before the views are bound, so gotoMapReport and the next
        // equality check see it.
        this.httpMapMission = httpMapMission;
        tvMapName.setText(String.valueOf(httpMapMission.mapName));
        tvMissionNum.setText(String.valueOf(httpMapMission.missionNum));
        tvLevelCode.setText("Level" + httpMapMission.levelCode);

        // The report entry needs both the server flag and the module switch. When the entry is
        // hidden, vReportNew keeps whatever visibility it had.
        if (httpMapMission.showReport && BarrierModule.enableMapReport()) {
            vReport.setVisibility(View.VISIBLE);
            if (httpMapMission.newReport) {
                vReportNew.setVisibility(View.VISIBLE);
            } else {
                vReportNew.setVisibility(View.GONE);
            }
        } else {
            vReport.setVisibility(View.GONE);
        }
        List<String> listDynamicUrl = new ArrayList<>();
        List<HttpMapMission.DynamicDtoListBean> dynamicDtoList = httpMapMission.dynamicDtoList;
        if (dynamicDtoList != null) {
            for (HttpMapMission.DynamicDtoListBean bean : dynamicDtoList) {
                String fileName = bean.filePath;
                if (!TextUtils.isEmpty(fileName)) {
                    listDynamicUrl.add(fileName);
                }
            }
        }


        handleResult(httpMapMission);
    }

    /**
     * Binds the popup and the stone count first. An empty or null mission list then ends the
     * screen. Otherwise the missions are split by type, the non-empty dynamic file paths are
     * collected, and all of it goes to the adapter in a single setData call.
     */
    private void handleResult(HttpMapMission httpMapMission) {
        stopProgress();
        if (httpMapMission != null) {
            bindMapMissionData(httpMapMission);
            tvPowerNum.setText(httpMapMission.stoneNum + "");
            // With no missions, a toast is shown and the activity finishes, and no adapter data is
            // set.
            if (httpMapMission.userMissionDtoList == null || httpMapMission.userMissionDtoList.isEmpty()) {
                ToastUtils.showToast("啊哦，这个地图正在维护中，去玩其他地图吧~");
                finish();
                return;
            }
            MapEnd mapEnd = new MapEnd();
            mapEnd.coverUrl = httpMapMission.bottomUrl;
            List<HttpMapMission.UserMissionDtoListBean> data = new ArrayList<>();
            List<HttpMapMission.UserMissionDtoListBean> type0s = new ArrayList<>();
            for (HttpMapMission.UserMissionDtoListBean bean : httpMapMission.userMissionDtoList
            ) {
                if (bean == null) {
                    continue;
                }
                // Types 1, 3 and 4 go to data and type 0 goes to type0s. Other types and null
                // beans are dropped. Example: types [1, 0, 2, 3] give data [1, 3] and type0s [0].
                if (bean.missionType == 1 ||
                        bean.missionType == 3 ||
                        bean.missionType == 4) {
                    data.add(bean);
                } else if (bean.missionType == 0) {
                    type0s.add(bean);
                }
            }
            List<String> lottieUrls = new ArrayList<>();
            if (httpMapMission.dynamicDtoList != null) {
                for (HttpMapMission.DynamicDtoListBean bean : httpMapMission.dynamicDtoList
                        ) {
                    if (bean != null && !TextUtils.isEmpty(bean.filePath)) {
                        lottieUrls.add(bean.filePath);
                    }
                }
            }
            adapter.setData(data, lottieUrls, type0s);
            // Only the first load after a tap scrolls, because the position is reset to -1 right
            // after the scroll starts. Recording is paused from scroll start until 100 ms after
            // its end.
            if (currentFocusPosition != -1) {
                smoothScroller.setLifeListener(new TopSmoothScroller.onScrollLifeListener() {
                    @Override
                    public void onStart() {
                        scrollTryShowMissionNew = false;
                        recordVisibleItem = false;
                        Log.e("omg", "start");
                    }

                    @Override
                    public void onEnd() {
                        smoothScroller.setLifeListener(null);
                        Log.e("omg", "stop");
                        mapRecyclerViewList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordVisibleItem = true;
                                scrollTryShowMissionNew = true;
                                tryShowMissionNew();
                            }
                        }, 100);
                    }
                });
                smoothScroller.setTargetPosition(currentFocusPosition);
                linearLayoutManager.startSmoothScroll(smoothScroller);
                currentFocusPosition = -1;
            }
            // A map flagged as new is reported as read through objectRead, keyed by the mapId
            // string.
            if (httpMapMission.isNew) {
                BizMission.getInstance().objectRead(BizMission._TYPE_MAP_INSERT, String.valueOf(mapId));
            }

        } else {
            showEmpty();
        }
    }

    @Override
    public void showMapMissionListFail(String result) {
        stopProgress();
        showNetworkError();
        try {
            ((TextView) findViewById(R.id.tvError)).setText(result);
        } catch (Exception e) {
            Log.e("omg", "tv error not found", e);
        }

    }

    void doBackAction() {
        finish();
    }


    /**
     * Opens the report page through the router. The URL is the string resource plus the map code
     * and user id as query parameters. It does nothing before the first successful load.
     */
    void gotoMapReport() {
        if (httpMapMission != null) {
            BarrierModule.getRouterService().routerHybrid(getString(R.string.map_read_report_url) + "?mapcode=" + this.httpMapMission.mapCode + "&uid=" + UserInfoProvider.getUserId());
        }
    }


    /**
     * Limits the level popup to one showing per activity instance. It is restored from saved
     * state, so recreation does not show it again.
     */
    private boolean mapDialogShowed = false;

    private void bindMapMissionData(HttpMapMission httpMapMission) {

        if (httpMapMission == null) {
            return;
        }
        if (httpMapMission.levelPopupDto != null) {
            showMapMissionDialog(httpMapMission.levelPopupDto);
        }

    }

    /**
     * 显示任务地图弹框
     *
     * @param levelPopupDtoBean
     */
    private void showMapMissionDialog(HttpMapMission.LevelPopupDtoBean levelPopupDtoBean) {
        try {

            // The popup needs an id above 0. The flag is set before show, so a popup that throws
            // while showing still counts as shown.
            if (levelPopupDtoBean != null && levelPopupDtoBean.id > 0 && !mapDialogShowed) {
                mapDialogShowed = true;
                MissionListPopDialog.build(levelPopupDtoBean).show(getSupportFragmentManager(), "pop");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
