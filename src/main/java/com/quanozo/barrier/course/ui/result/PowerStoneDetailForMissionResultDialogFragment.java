/*
 * Shows a full-screen dialog with two tabs: one lists book pages where energy stones remain, the
 * other describes what the stones are for. showFragment sets every option field before show.
 * onCreateView then wires the views and picks tabs and visibility from those fields, and
 * onActivityCreated starts the remaining-stone request unless that list is hidden. showDatas
 * merges the server reply with pageMap into a list sorted by page. The non-scrolling horizontal
 * list shows that list PAGE_COUNT rows at a time, and ivLast and ivNext step through it. The
 * bottom buttons then resume reading, retry the page or move on in the host BookReaderActivity.
 */
package com.quanozo.barrier.course.ui.result;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.quanozo.QuanoZoViewer;
import cn.quanozo.QuanoZoViewerHelper;

import com.quanozo.barrier.R;
import com.quanozo.barrier.course.bean.HttpCourseMissionRemainStone;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.ui.theme.widget.CustomLinearLayoutManager;
import com.quanozo.project.base.util.Converter;
import com.quanozo.project.ellareader.ui.read.BookReader;
import com.quanozo.project.ellareader.ui.read.BookReaderActivity;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import ellax.log.Logger;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 课程关卡结果页的能量石详情页
 */
public class PowerStoneDetailForMissionResultDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Rows shown per page of the stone list; paging swaps the adapter data rather than scrolling.
     */
    public static final int PAGE_COUNT = 5;
    /**
     * Values for from, handed to PowerStoneAdapter; only FROM_PASS_ACTIVITY makes a row tap also
     * finish the host activity.
     */
    public static final int FROM_READER = 1;
    public static final int FROM_PASS_ACTIVITY = 2;
    private int from;
    private int passCounts;
    private int maxCounts;
    private ImageView ivClose;
    private RecyclerView rvPowerStonePages;
    private View vPowerRemindsTab;
    private View vPowerDescTab;
    private View vPowerReminds;
    private View vPowerDesc;
    private View vControlWrapper;
    private View tvGetPowerStoneTip;
    private View vTabsWrapper;
    private ImageView ivLast;
    private ImageView ivNext;
    private TextView tvGoRead;
    private TextView tvFindResult;
    private View ivAllStoneGot;
    private View ivStoneReminesWrapper;
    private CustomLinearLayoutManager layoutManager;
    private PowerStoneAdapter powerStoneAdapter;
    private List<HttpCourseMissionRemainStone> httpRemainPowerStones;
    /**
     * currentPage is 1-based. totalPage is filled by showDatas and stays 0 if no data arrives.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    private int remainSize = 0;
    private long missionId;
    private long mapId;
    private String bookCover;
    /**
     * Maps a page number to a count. Pages the server does not report are listed with three times
     * that count as their maximum, and a zero count leaves the page out.
     */
    private HashMap<Integer, Integer> pageMap;
    private boolean hidePowerRemine = false;
    private boolean hideControl = false;
    private boolean hideSwitch = false;

    /**
     * Fields are set on the new instance before show(), so they are in place when onCreateView and
     * onActivityCreated read them. pageMap must be non-null whenever the stone list is loaded,
     * since showDatas copies it.
     */
    public static void showFragment(FragmentManager fragmentManager,int from,int passCounts,int maxCounts,long missionId,long mapId,String bookCover,HashMap<Integer, Integer> pageMap,boolean hidePowerRemine,boolean hideControl,boolean hideSwitch)
    {
        PowerStoneDetailForMissionResultDialogFragment fragment = new PowerStoneDetailForMissionResultDialogFragment();
        fragment.from = from;
        fragment.passCounts = passCounts;
        fragment.maxCounts = maxCounts;
        fragment.missionId = missionId;
        fragment.mapId = mapId;
        fragment.bookCover = bookCover;
        fragment.pageMap = pageMap;
        fragment.hidePowerRemine = hidePowerRemine;
        fragment.hideControl = hideControl;
        fragment.hideSwitch = hideSwitch;
        fragment.show(fragmentManager, "PowerStoneSearchDialogFragment");
    }

    /**
     * Restarts the whole book through BookReader; it touches no dialog state.
     */
    public static void restartCourseMission(){
        BookReader.restartBook();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.full_notch_dialog);
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature is called before any content is set on the window, which the framework
        // requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if(dialog.getWindow() != null && dialog.getWindow().getDecorView() != null)
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_power_for_mission_result, container, false);
        view.setOnClickListener(this);

        ivAllStoneGot = view.findViewById(R.id.ivAllStoneGot);
        ivStoneReminesWrapper = view.findViewById(R.id.ivStoneReminesWrapper);
        vTabsWrapper = view.findViewById(R.id.vTabsWrapper);
        tvGetPowerStoneTip = view.findViewById(R.id.tvGetPowerStoneTip);
        ivClose = view.findViewById(R.id.ivClose);
        ivLast = view.findViewById(R.id.ivLast);
        vPowerRemindsTab = view.findViewById(R.id.vPowerRemindsTab);
        vPowerReminds = view.findViewById(R.id.vPowerReminds);
        vPowerDescTab = view.findViewById(R.id.vPowerDescTab);
        vPowerDesc = view.findViewById(R.id.vPowerDesc);
        vControlWrapper = view.findViewById(R.id.vControlWrapper);
        tvGoRead = view.findViewById(R.id.tvGoRead);
        tvFindResult = view.findViewById(R.id.tvFindResult);
        rvPowerStonePages = view.findViewById(R.id.rvPowerStonePages);
        ivNext = view.findViewById(R.id.ivNext);

        vPowerRemindsTab.setOnClickListener(this);
        vPowerDescTab.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivLast.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        tvGoRead.setOnClickListener(this);
        tvFindResult.setOnClickListener(this);

        layoutManager = new CustomLinearLayoutManager(getActivity());
        // With scrolling off, ivLast and ivNext are the only way to reach other stone pages.
        layoutManager.setScrollEnabled(false);

        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvPowerStonePages.setLayoutManager(layoutManager);
        rvPowerStonePages.setHasFixedSize(true);
        rvPowerStonePages.setNestedScrollingEnabled(false);

        // from is read here, so it must be set before the view is created.
        powerStoneAdapter = new PowerStoneAdapter(this,R.layout.item_remain_power_stone,from);
        rvPowerStonePages.setAdapter(powerStoneAdapter);

        rvPowerStonePages.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //图标和图标间隙
                int position = parent.getChildLayoutPosition(view);
                // Every item but the first gets a 25dp gap on its left, so gaps fall only between
                // items.
                if (position != 0) {
                    outRect.left = Converter.dip2px(getActivity(),25.0F);
                }
            }
        });

        // Runs after the listeners are set, so onClick selects the stone tab by default. When the
        // list is not wanted, closePowerRemines then clicks the description tab and hides the
        // stone tab and panel.
        vPowerRemindsTab.performClick();
        if(hidePowerRemine)
            closePowerRemines();
        if(hideControl)
            vControlWrapper.setVisibility(View.GONE);
        else
            vControlWrapper.setVisibility(View.VISIBLE);
        // With the switch hidden, the tab bar is INVISIBLE and keeps its space in the layout, and
        // a tip shows instead.
        if(hideSwitch)
        {
            vTabsWrapper.setVisibility(View.INVISIBLE);
            tvGetPowerStoneTip.setVisibility(View.VISIBLE);
        }
        else
        {
            vTabsWrapper.setVisibility(View.VISIBLE);
            tvGetPowerStoneTip.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature throws AndroidRuntimeException once the window has content. The empty
        // catch lets setup go on, since the feature was already requested in onCreateDialog.
        try {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        super.onActivityCreated(savedInstanceState);
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Window size, background and flags are set after super.onActivityCreated, and any
            // failure is ignored so the dialog still shows.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }
        // With the stone list hidden, no request is sent and httpRemainPowerStones stays null, a
        // case the tvFindResult branch of onClick handles.
        if(!hidePowerRemine)
            getPowerStoneList(missionId);
    }

    /**
     * Emits lifecycle events from this dialog so RxLifecycle can bind the request to it. onDestroy
     * pushes DESTROY before the fragment is torn down.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    private void getPowerStoneList(long missionId)
    {
        // Both buttons stay hidden until showDatas picks which to show, and remain hidden if the
        // request fails.
        tvGoRead.setVisibility(View.GONE);
        tvFindResult.setVisibility(View.GONE);

        // The callback is dropped once lifecycleSubject emits DESTROY, when the dialog goes.
        LifecycleTransformer lifecycleTransformer = RxLifecycle.bindUntilEvent(lifecycleSubject, ActivityEvent.DESTROY);
        BizCourse.getInstance().getCourseAnswerInfo(lifecycleTransformer, missionId, new HttpServiceCallBack<List<HttpCourseMissionRemainStone>>() {
            @Override
            public void onHttpServiceFinished(List<HttpCourseMissionRemainStone> datas) {
                showDatas(datas);
            }

            @Override
            public void onHttpServiceError(int errorCode, String errorMessage) {

            }
        });
    }

    private void closePowerRemines()
    {
        vPowerDescTab.performClick();
        vPowerRemindsTab.setVisibility(View.GONE);
        vPowerReminds.setVisibility(View.GONE);
    }

    /**
     * All stones found: show the all-collected image and offer both continue reading and "查看结果",
     * which moves on.
     */
    private void noPowerRemines()
    {
        ivStoneReminesWrapper.setVisibility(View.GONE);
        ivAllStoneGot.setVisibility(View.VISIBLE);
        tvGoRead.setVisibility(View.VISIBLE);
        tvFindResult.setVisibility(View.VISIBLE);
        tvFindResult.setText("查看结果");
    }

    /**
     * Stones remain: hide continue reading and turn tvFindResult into "重答本页", which restarts the
     * current page.
     */
    private void hasPowerRemines()
    {
        ivStoneReminesWrapper.setVisibility(View.VISIBLE);
        ivAllStoneGot.setVisibility(View.GONE);
        tvGoRead.setVisibility(View.GONE);
        tvFindResult.setVisibility(View.VISIBLE);
        tvFindResult.setText("重答本页");
    }


    /**
     * Builds the list of pages that still hold stones. A server page is kept only when not full,
     * and each page the server mentions is struck from a copy of pageMap. The pages left in that
     * copy get synthetic rows. Example: pageMap {2:1, 5:2, 7:0} and a reply with page 2 at 3 of 3
     * stones give one row, page 5 with max 6 and 0 collected. Page 2 is full, and page 7 has a
     * zero count.
     */
    private void showDatas(List<HttpCourseMissionRemainStone> result){
        if (result == null){
            result = new ArrayList<>();
        }
        int total = 0;
        // Copied so that removals here leave the caller's pageMap unchanged.
        Map<Integer,Integer> map = new HashMap<>(pageMap);
        List<HttpCourseMissionRemainStone> newList = new ArrayList<>();
        for (HttpCourseMissionRemainStone item: result) {
            total += item.stoneNum;
            if (item.maxStoneNum!=item.stoneNum){
                newList.add(item);
            }
            // Removed even when full, so a page the server reported never also gets a synthetic
            // row.
            map.remove(item.pageNumber);
        }
        //判断是自由播放 还是练习播放
        if (QuanoZoViewer.getBookPlayMode()== 4){
            // 练习播放的情况需要判断练习map
            Map<Integer, Boolean> exercisePages = QuanoZoViewer.getExercisePages();
            if (exercisePages!=null){
                // The iterator's remove is used so keys can be dropped from map while walking it.
                for (Iterator<Integer> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                    Integer key = iterator.next();
                    if (key!=null){
                        // A null entry counts as not locked, so that page stays.
                        if (exercisePages.get(key)!=null&&exercisePages.get(key)){
                            // 说明当前key的页码是锁定页，没有能量石需要剔除
                            iterator.remove();
                        }
                    }
                }
            }
        }

        for (Integer key:map.keySet()) {
            if (map.get(key)==0){
                continue;
            }
            HttpCourseMissionRemainStone remainStone = new HttpCourseMissionRemainStone();
            remainStone.pageNumber = key;
            // Each count is worth three stones: a count of 2 gives a maximum of 6 with none
            // collected.
            remainStone.maxStoneNum = map.get(key)*3;
            remainStone.stoneNum = 0;
            newList.add(remainStone);
        }
        httpRemainPowerStones=newList;
        // Sorted by ascending page number; a null row would sort first.
        Collections.sort(httpRemainPowerStones, (o1, o2) -> {
            if(o1 == o2)
                return 0;
            if(o1 == null)
                return -1;
            if(o2 == null)
                return 1;
            return o1.pageNumber - o2.pageNumber;
        });
        // Page count rounds up: 12 rows give totalPage 3 with remainSize 2, 10 rows give 2, and an
        // empty list gives 0.
        int totalSize = httpRemainPowerStones.size();
        if(totalSize % PAGE_COUNT == 0)
            totalPage = totalSize/PAGE_COUNT;
        else
        {
            remainSize = totalSize % PAGE_COUNT;
            totalPage = totalSize/PAGE_COUNT + 1;
        }
        // The first view holds at most PAGE_COUNT rows. ivNext shows only when more remain, and
        // ivLast is hidden because this is page one.
        if(httpRemainPowerStones.size() > PAGE_COUNT)
        {
            powerStoneAdapter.replaceData(httpRemainPowerStones.subList(0,PAGE_COUNT));
            ivNext.setVisibility(View.VISIBLE);
        }
        else
        {
            powerStoneAdapter.replaceData(httpRemainPowerStones);
            ivNext.setVisibility(View.INVISIBLE);
        }
        ivLast.setVisibility(View.INVISIBLE);
        // An empty list means every stone has been found.
        if(httpRemainPowerStones.isEmpty())
            noPowerRemines();
        else
            hasPowerRemines();
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.ivClose)
        {
            // Closing resumes the paused viewer before dismissing, as the other exits below also
            // do.
            QuanoZoViewerHelper.resume();
            dismiss();
        } else if (id == R.id.ivLast)
        {
            if (currentPage > 1)
            {
                ivNext.setVisibility(View.VISIBLE);
                currentPage--;
                if (currentPage > 1)
                    ivLast.setVisibility(View.VISIBLE);
                else
                    ivLast.setVisibility(View.INVISIBLE);
                // Earlier pages are always full, so the range spans a whole PAGE_COUNT: going from
                // page 3 back to 2 shows rows 5 to 9.
                powerStoneAdapter.replaceData(httpRemainPowerStones.subList((currentPage - 1) * PAGE_COUNT, currentPage * PAGE_COUNT));
            }
        } else if (id == R.id.ivNext)
        {
            if (currentPage < totalPage)
            {
                ivLast.setVisibility(View.VISIBLE);
                currentPage++;
                if (currentPage == totalPage)
                {
                    ivNext.setVisibility(View.INVISIBLE);
                    // The last page may be partial, so its range ends at the list size: with 12
                    // rows, page 3 shows rows 10 and 11.
                    powerStoneAdapter.replaceData(httpRemainPowerStones.subList((currentPage - 1) * PAGE_COUNT, httpRemainPowerStones.size()));
                } else
                {
                    ivNext.setVisibility(View.VISIBLE);
                    powerStoneAdapter.replaceData(httpRemainPowerStones.subList((currentPage - 1) * PAGE_COUNT, currentPage * PAGE_COUNT));
                }
            }
        } else if (id == R.id.vPowerRemindsTab)
        {
            vPowerReminds.setVisibility(View.VISIBLE);
            vPowerDesc.setVisibility(View.GONE);
            vPowerDescTab.setSelected(false);
            vPowerRemindsTab.setSelected(true);
        } else if (id == R.id.vPowerDescTab)
        {
            // 查看能量石的作用
            vPowerDesc.setVisibility(View.VISIBLE);
            vPowerReminds.setVisibility(View.GONE);
            vPowerRemindsTab.setSelected(false);
            vPowerDescTab.setSelected(true);
        } else if (id == R.id.tvGoRead)
        {
            Logger.record("en_stone_continue");
            QuanoZoViewerHelper.resume();
            dismiss();
        } else if (id == R.id.tvFindResult)
        {
            Logger.record("en_stone_result");
            // There are three cases. With no list loaded, as when the stone list is hidden and no
            // request is made, the reader moves to the next step. With stones left, the current
            // page restarts. An empty list also moves on.
            if(httpRemainPowerStones==null){
                QuanoZoViewerHelper.resume();
                if (getActivity()!=null){
                    // The host must be a BookReaderActivity, or this cast throws
                    // ClassCastException.
                    BookReaderActivity activity = (BookReaderActivity) getActivity();
                    activity.goNext();
                }
                dismiss();
            }else if (!httpRemainPowerStones.isEmpty()) {
                //如果答案有的话 就重答本页
                BookReader.restartCurrentPage();
                QuanoZoViewerHelper.resume();
                dismiss();
            }else {
                //如果答案没有 说明本页没有题目了 直接点击查看结果就跳下一页
                QuanoZoViewerHelper.resume();
                if (getActivity()!=null){
                    BookReaderActivity activity = (BookReaderActivity) getActivity();
                    activity.goNext();
                }
                dismiss();
            }
        }

    }

}
