/*
 * Shows the user's maps in a horizontal list and reloads them through the presenter on every
 * resume, with the results coming back through showGetMapListSuc or showGetMapListFail. A
 * successful load refills the shared list, finds the last map marked as doing, and scrolls to it
 * once the main thread is idle. mLastIsDoingPosition is shared by that scroll, by the scroll
 * listener that shows a left or right relocation button when the doing map is off screen, and by
 * reLocation. onCreateView must call injectView before init, because init configures the
 * RecyclerView that injectView looks up.
 */
package com.quanozo.barrier.map.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanozo.barrier.ARouterConfig;
import com.quanozo.barrier.DebouncingOnClickListener;
import com.quanozo.barrier.R;
import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.barrier.map.bean.HttpMapCatoryInterface;
import com.quanozo.barrier.map.bean.MapEnd;
import com.quanozo.barrier.mission.TopSmoothScroller;
import com.quanozo.project.base.mvp.EllaBaseFragment;
import com.quanozo.project.base.ui.theme.dialog.DialogFactory;
import com.quanozo.project.base.user.UserInfoProvider;

import ellax.base.transition.TransitionHelper;
import ellax.log.InspectFragment;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends EllaBaseFragment<MapContract.Presenter> implements MapContract.View<HttpMap>, InspectFragment {
    public static final String TAG = "MapFragment";
    public static final String ACTION_LEXI_CONFIRM = "ACTION_LEXI_CONFIRM";
    public static final String ACTION = "ACTION";
    private List<HttpMapCatoryInterface> list;

    private MapAdapter adapter;

    TopSmoothScroller smoothScroller;
    LinearLayoutManager linearLayoutManager;

    RecyclerView mapRecyclerView;
    View relocationLeft;
    View relocationRight;
    private View rootView;

    @Override
    protected MapContract.Presenter createPresenter() {
        // init casts getPresenter() to MapModelPresenter for the adapter, so this method must keep
        // returning that type.
        return new MapModelPresenter(this);
    }

    @Override
    public void showProgress() {
        super.showProgress();
    }

    @Override
    public void stopProgress() {
        super.stopProgress();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown again, the icon animations of the attached map cards are
            // resumed.
            resumeAnimation();
        }
    }

    /**
     * 重新启动动画
     */
    private void resumeAnimation() {
        if (mapRecyclerView != null) {
            // Only children currently attached to the RecyclerView are visited, so off-screen
            // holders are not touched.
            for (int i = 0; i < mapRecyclerView.getChildCount(); i++) {
                View view = mapRecyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = mapRecyclerView.getChildViewHolder(view);
                if (holder != null && holder instanceof MapItemViewHolder) {
                    MapItemViewHolder viewHolder = (MapItemViewHolder) holder;
                    viewHolder.resumeAnimation();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, and MapModel ends the request at PAUSE.
        getMapList();
    }

    private void injectView(View view) {
        mapRecyclerView = view.findViewById(R.id.mapRecyclerView);
        relocationLeft = view.findViewById(R.id.vRelocationLeft);
        relocationRight = view.findViewById(R.id.vRelocationRight);
        // Both relocation buttons share one action, which scrolls back to the remembered doing
        // map.
        view.findViewById(R.id.vRelocationLeft).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                MapFragment.this.reLocation();
            }
        });
        view.findViewById(R.id.vRelocationRight).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                MapFragment.this.reLocation();
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.map_main, container, false);
        // injectView fills mapRecyclerView and the relocation views before init uses them.
        injectView(rootView);
        init();
        // Both buttons start hidden, and only the scroll listener makes one of them visible.
        setVisibilityIfChanged(relocationLeft, View.INVISIBLE);
        setVisibilityIfChanged(relocationRight, View.INVISIBLE);
        TransitionHelper.bindTransition(this, rootView, null);
        TransitionHelper.register(this, 2147483644, R.layout.map_main_empty);
        TransitionHelper.register(this, 2147483645, R.layout.page_network_down_purple_dark_bg);
        return rootView;
    }

    @Override
    public void showGetMapListSuc(List<HttpMap> httpMaps) {
        Log.e(TAG, "showGetMapListSuc");
        stopProgress();
        if (httpMaps != null) {
            // If the current list already contains every received map (by HttpMap equality), this
            // returns before the scroll target is recomputed and no new auto-scroll is scheduled.
            // An empty answer goes on to the empty page.
            if (list != null && !httpMaps.isEmpty() && list.containsAll(httpMaps)) {
                return;
            } else {
                // list is the same object the adapter received in init, so it is refilled in
                // place. The trailing MapEnd makes the adapter count one more than the number of
                // maps, which MapItemDecoration relies on.
                list.clear();
                list.addAll(httpMaps);
                list.add(new MapEnd());
                adapter.setData(list);
            }
        }
        // The target is reset before the search, so a response with no doing map disables both the
        // auto-scroll and the relocation buttons.
        mLastIsDoingPosition = -1;
        if (httpMaps != null) {
            // Checks every map and keeps the highest index that is doing. For example, with five
            // maps and isDoing at 1 and 3, the target is 3.
            for (int i = 0; i < httpMaps.size(); i++) {
                if (httpMaps.get(i) != null && httpMaps.get(i).isDoing) {
                    mLastIsDoingPosition = i;
                }
            }
        }
        // The scroll waits until the main looper is idle, so the new data has been laid out first.
        // Returning false removes the handler after one run.
        Looper.myQueue().addIdleHandler(() -> {
            if (mLastIsDoingPosition >= 0) {
                // An index in httpMaps equals an adapter position, because list holds the same
                // maps in the same order with MapEnd after them.
                smoothScroller.setTargetPosition(mLastIsDoingPosition);

                linearLayoutManager.startSmoothScroll(smoothScroller);
            }
            return false;
        });

        // A null or empty answer shows the empty page. After an empty answer the adapter still
        // holds a single MapEnd.
        if (httpMaps == null || httpMaps.isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public void showGetMapListFail(String msg) {
        Log.e(TAG, "showGetMapListFail");
        stopProgress();
        // The error page is shown first, and then the message is written into its tvError view in
        // the activity.
        showNetworkError();
        try {
            ((TextView) getActivity().findViewById(R.id.tvError)).setText(msg);
        } catch (Exception e) {
        }
    }

    public void doNewIntent(Intent intent) {
        // Only an ACTION extra equal to ACTION_LEXI_CONFIRM opens the evaluation prompt; any other
        // intent is ignored.
        if (intent != null && intent.hasExtra(ACTION) && ACTION_LEXI_CONFIRM.equals(intent.getStringExtra(ACTION))) {
            jumpLexile();
        }
    }

    @Override
    public void jumpLexile() {
        // Any button closes the dialog, but only the positive button starts the evaluation screen.
        DialogFactory.getPoDialog(getContext(), "不好意思哦，您当前尚未进行蓝思等级评测",
                "去评测", (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startLexiRankLevel();
                    }
                    dialog.dismiss();
                }
        ).show(getFragmentManager());
    }

    private void startLexiRankLevel() {
        // Opens the lexile rank-level route with fixed extras and a fade transition.
        ARouter.getInstance().build(Uri.parse(ARouterConfig.LEXILE_RANK_LEVEL))
                .withInt("rankLevelType", 0)
                .withInt("jsSkipType", 0)
                .withBoolean("isClose", true)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();

    }


    /**
     * -1 means there is no doing map. The idle-handler scroll, the scroll listener and reLocation
     * all read this value.
     */
    int mLastIsDoingPosition = -1;

    private void init() {
        list = new ArrayList<>();
        // The adapter keeps a reference to list, so showGetMapListSuc changes what it shows by
        // mutating list and then calling setData.
        adapter = new MapAdapter(getContext(), list, (MapModelPresenter) getPresenter());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // With a horizontal layout, the left button points to lower positions and the right button
        // to higher ones.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mapRecyclerView.setLayoutManager(linearLayoutManager);
        mapRecyclerView.setAdapter(adapter);
        mapRecyclerView.addItemDecoration(new MapItemDecoration(getContext()));
        smoothScroller = new TopSmoothScroller(getContext());
        mapRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Every scroll event hides both buttons first, so at most one of them is visible
                // after the checks below.
                MapFragment.this.setVisibilityIfChanged(relocationLeft, View.INVISIBLE);
                MapFragment.this.setVisibilityIfChanged(relocationRight, View.INVISIBLE);
                if (mLastIsDoingPosition <= -1) {
                    return;
                }
                int screenMapStartPos = -1;
                int screenMapEndPos = -1;
                boolean screenShowIsDoing = false;
                // The first child sets the start and end positions. Each later child except the
                // last overwrites the end position, so with a single child the end is the start. A
                // visible MapItemLargeViewHolder counts as the in-progress map being on screen.
                for (int i = 0; i < linearLayoutManager.getChildCount(); i++) {
                    View view = linearLayoutManager.getChildAt(i);
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                    if (i == 0 && viewHolder instanceof MapItemViewHolder) {
                        screenMapStartPos = screenMapEndPos = ((MapItemViewHolder) viewHolder).currentMapPosition;
                    } else if (i != linearLayoutManager.getChildCount() - 1 && viewHolder instanceof MapItemViewHolder) {
                        screenMapEndPos = ((MapItemViewHolder) viewHolder).currentMapPosition;
                    }
                    if (viewHolder instanceof MapItemLargeViewHolder) {
                        screenShowIsDoing = true;
                    }
                }
                // For example, with the doing map at 7 and visible maps 2 to 5 and no large holder
                // among them, end 5 is below 7 and the right button shows. With visible maps 9 to
                // 12, start 9 is above 7 and the left button shows.
                if (!screenShowIsDoing) {
                    if (screenMapEndPos < mLastIsDoingPosition) {
                        MapFragment.this.setVisibilityIfChanged(relocationRight, View.VISIBLE);
                    } else if (screenMapStartPos > mLastIsDoingPosition) {
                        MapFragment.this.setVisibilityIfChanged(relocationLeft, View.VISIBLE);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void reLocation() {
        // The buttons that call this are made visible only while mLastIsDoingPosition is at least
        // 0.
        mapRecyclerView.smoothScrollToPosition(mLastIsDoingPosition);
    }


    private void setVisibilityIfChanged(View view, int visibility) {
        // The current visibility is checked first, so repeated scroll events do not call
        // setVisibility again with the same value.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private void getMapList() {
        // The progress shown here is stopped by both the success and the failure callback.
        showProgress();


        String uid = UserInfoProvider.getUserId();
        // The fragment is passed along so the model can tie the request to this fragment's
        // lifecycle.
        getPresenter().doGetMapListAction(MapFragment.this, uid);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
