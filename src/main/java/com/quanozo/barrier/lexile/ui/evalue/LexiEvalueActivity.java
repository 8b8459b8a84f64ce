/*
 * Shows the result of a finished reading-level test and recommends picture books. On every
 * onResume it shows progress and asks the presenter to load the result for historyId.
 * handleHandOverResultSuccess fills in the level text and the mission grid, then requests books
 * for the returned level code. handlePicBookSuccess or handleHandOverResultFail then stops the
 * progress and calls handleRecommendUI, which lays out the show/hide toggles. mHttpLexiHandOver is
 * shared state: the toggles and handleRecommendUI read its missionInfo, so they do nothing until a
 * result has been stored.
 */
package com.quanozo.barrier.lexile.ui.evalue;

import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanozo.barrier.ARouterConfig;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.DebouncingOnClickListener;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.lexile.bean.HttpLexiHandOver;
import com.quanozo.barrier.lexile.ui.evalue.adapters.LexiBookRecyclerViewAdapter;
import com.quanozo.barrier.lexile.ui.evalue.adapters.LexiHandOverRecyclerViewAdapter;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.ToastUtils;
import com.quanozo.project.ellareader.book.bean.HttpPicBookInfo;

import ellax.base.transition.TransitionHelper;
import ellax.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter opens this screen by this path; the extras historyId, mapId and isClose are read in
 * init.
 */
@Route(path = "/lexile/evalue_result")
public class LexiEvalueActivity extends EllaBaseActivity<LexiEvalueContract.Presenter> implements LexiEvalueContract.View  {




    TextView tvPowerNum;
    TextView lexiEvalueText;
    TextView lexiEvalueLevelText;
    TextView lexiEvalueTextTime;
    RecyclerView lexiRecyclerView;
    TextView lexiShowAll;
    TextView lexiHideAll;
    RecyclerView lexiBookRecyclerView;
    View llHideContent;
    RelativeLayout llContainer;

    View lexiEvalueTextwl;

    View vLexiEvalueTextLeft;

    View vLexiEvalueTextRight;


    /**
     * The id sent with every result request; it stays null if the intent has no extras.
     */
    private String historyId;
    /**
     * -1 means there is no map to go back to, and onBackClicked then only finishes.
     */
    private long mapId;

    /**
     * When true, back only finishes, even if a mapId was passed.
     */
    private boolean isClose = false;

    private LexiHandOverRecyclerViewAdapter adapter;
    private LexiBookRecyclerViewAdapter bookAdapter;
    /**
     * The last result received, which is null until the first success arrives. It is kept so the
     * toggles can restore either the full or the trimmed mission list.
     */
    private HttpLexiHandOver mHttpLexiHandOver;

    @Override
    protected LexiEvalueContract.Presenter createPresenter() {
        return new LexiEvaluePresenter(this);
    }


    /**
     * Must run after the content view is set, because every lookup uses findViewById on that
     * layout. Clicks go through DebouncingOnClickListener.
     */
    private void injectView(){
        tvPowerNum = (TextView) findViewById(R.id.tvPowerNum);
        lexiEvalueText = (TextView) findViewById(R.id.lexiEvalueText);
        lexiEvalueLevelText = (TextView) findViewById(R.id.lexiEvalueLevelText);
        lexiEvalueTextTime = (TextView) findViewById(R.id.lexiEvalueTextTime);
        lexiRecyclerView = (RecyclerView) findViewById(R.id.lexiRecyclerView);
        lexiShowAll = (TextView) findViewById(R.id.lexiShowAll);
        lexiHideAll = (TextView) findViewById(R.id.lexiHideAll);
        lexiBookRecyclerView = (RecyclerView) findViewById(R.id.lexiBookRecyclerView);
        llHideContent = findViewById(R.id.llHideContent);
        llContainer = (RelativeLayout) findViewById(R.id.llContainer);
        lexiEvalueTextwl = findViewById(R.id.lexiEvalueTextwl);
        vLexiEvalueTextLeft = findViewById(R.id.vLexiEvalueTextLeft);
        vLexiEvalueTextRight = findViewById(R.id.vLexiEvalueTextRight);
        findViewById(R.id.ivBack).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onBackClicked();
            }
        });

        findViewById(R.id.lexiShowAll).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                doShowAllAction();
            }
        });

        findViewById(R.id.lexiHideAll).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                doHideAllAction();
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to exist before injectView looks up views, and init needs those
        // views for its adapters.
        TransitionHelper.setContentView(this, R.layout.lexi_evalue,R.id.ivBack);
        injectView();

        init();
    }


    private void init(){
        if(null != getIntent()
                && null != getIntent().getExtras()){

            historyId = getIntent().getExtras().getString("historyId");
            mapId = getIntent().getExtras().getLong("mapId", -1);
            isClose = getIntent().getExtras().getBoolean("isClose", false);
        }


        // The grid starts with no data and is filled once the result arrives. It uses four
        // columns, a fixed size and nested scrolling turned off.
        adapter = new LexiHandOverRecyclerViewAdapter(R.layout.lexi_item, null);
        lexiRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        lexiRecyclerView.setHasFixedSize(true);
        lexiRecyclerView.setNestedScrollingEnabled(false);
        lexiRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HttpLexiHandOver.MissionInfoBean bean = (HttpLexiHandOver.MissionInfoBean) adapter.getItem(position);
                if(null != bean){
                    Logger.record("en_uplexileresult_review");

                    // Reopens the tapped mission, passing bean.mapId as both of the first two
                    // arguments.
                    EllaBusinessUtil.skip(bean.mapId, bean.mapId, false, bean.missionId, bean.missionType, bean.missionCode, true);


                }
            }
        });



        // Starts with an empty list instead of null; handlePicBookSuccess replaces the data later.
        bookAdapter = new LexiBookRecyclerViewAdapter(R.layout.lexi_item_bg, new ArrayList<HttpPicBookInfo>());
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HttpPicBookInfo bean = (HttpPicBookInfo) adapter.getItem(position);
                if(null != bean){
                    Logger.record("en_uplexileresult_book");
                    // Opens the tapped book through the router service, using its code, cover URL
                    // and goods code.
                    BarrierModule.getRouterService().routerPicBook(bean.picBookCode, bean.coverUrl, bean.goodsCode);
                }
            }
        });
        lexiBookRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        lexiBookRecyclerView.setHasFixedSize(true);
        lexiBookRecyclerView.setNestedScrollingEnabled(false);
        lexiBookRecyclerView.setAdapter(bookAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so coming back reloads the result. The model
        // binds the request to PAUSE, so a reply that arrives after the screen leaves is dropped.
        showProgress();
        getPresenter().doHandOverAction(LexiEvalueActivity.this, historyId);
    }


    void onBackClicked() {
        // Example: with mapId 12 and isClose false, it opens MAP_MISSION_LIST with mapId 12
        // sliding in from the left and then finishes. With mapId -1 or isClose true, it only
        // finishes.
        if(!isClose && mapId != -1){
            ARouter.getInstance()
                    .build(Uri.parse(ARouterConfig.MAP_MISSION_LIST))
                    .withLong("mapId", mapId)
                    .withTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .navigation();
            finish();
        }else{
            finish();
        }
    }


    /**
     * Expands the grid to every mission; the data is left unchanged until a result is held.
     */
    void doShowAllAction(){
        lexiShowAll.setVisibility(View.GONE);
        lexiHideAll.setVisibility(View.VISIBLE);
        llHideContent.setVisibility(View.VISIBLE);
        if(null != mHttpLexiHandOver){
            adapter.replaceData(mHttpLexiHandOver.missionInfo);
        }
    }

    /**
     * Collapses the grid to the first 8 missions. With 11 missions the adapter gets subList(0, 8),
     * which is items 0 to 7; with 5 missions it gets all 5. llHideContent stays visible in both
     * states.
     */
    void doHideAllAction(){
        lexiShowAll.setVisibility(View.VISIBLE);
        lexiHideAll.setVisibility(View.GONE);
        llHideContent.setVisibility(View.VISIBLE);

        if(null != mHttpLexiHandOver){
            List<HttpLexiHandOver.MissionInfoBean> infoItems = mHttpLexiHandOver.missionInfo;
            if(infoItems.size() > 8){
                adapter.replaceData(infoItems.subList(0, 8));
            }else{
                adapter.replaceData(infoItems);
            }
        }
    }


    @Override
    public void handleHandOverResultSuccess(HttpLexiHandOver httpLexiHandOver) {

        // Stored before the null check, so the toggles and handleRecommendUI see this result, even
        // a null one.
        mHttpLexiHandOver = httpLexiHandOver;
        if(null != httpLexiHandOver){
            if(null != httpLexiHandOver.history){
                // The book request uses the returned level code with type COMMAND. Its answer
                // comes later in handlePicBookSuccess, which is what ends the progress on this
                // path.
                getPresenter().doPicbookAction(LexiEvalueActivity.this, httpLexiHandOver.history.levelCode, "COMMAND");

                String text = String.valueOf(httpLexiHandOver.history.lexileLevel);

                SpannableString spannableString = new SpannableString(text);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(28,true);
                // Only the last character gets the 28dp size, because the true flag means dip. For
                // a lexileLevel of 650 the text is "650", and only the final "0" is resized.
                spannableString.setSpan(sizeSpan,spannableString.length() - 1,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.lexiEvalueText.setText(spannableString);
                this.lexiEvalueLevelText.setText("当前级别:Level"+httpLexiHandOver.history.levelCode);

            }

            this.tvPowerNum.setText(UserInfoProvider.getUserStone());
            // Fills the time text with the fixed value "15" through the lexi_evalue_content format
            // string.
            this.lexiEvalueTextTime.setText(String.format(getString(R.string.lexi_evalue_content), "15"));

            List<HttpLexiHandOver.MissionInfoBean> missionInfo = httpLexiHandOver.missionInfo;

            // With no missions, lexiEvalueTextwl and its two side views are hidden, and the grid
            // keeps whatever data it already had.
            if(null == missionInfo || missionInfo.isEmpty()){
                lexiEvalueTextwl.setVisibility(View.GONE);

                vLexiEvalueTextLeft.setVisibility(View.GONE);
                vLexiEvalueTextRight.setVisibility(View.GONE);


            }else{
                // At first only 8 missions are shown; handleRecommendUI decides later whether Show
                // all appears.
                if(missionInfo.size() > 8){
                    missionInfo = missionInfo.subList(0, 8);
                }
                adapter.replaceData(missionInfo);
            }

        }
        // This branch also runs for a null result. mHttpLexiHandOver is then null, so
        // handleRecommendUI returns early, and the only effects are that progress stops and the
        // book list empties.
        if(null == httpLexiHandOver || null == httpLexiHandOver.history){
            // No level to ask books for: the same as an empty book answer.
            handlePicBookSuccess(new ArrayList<>());
        }
    }

    @Override
    public void handleHandOverResultFail(String msg) {
        // Also reached when the book request fails, because the model reports that error through
        // getHandOverFail. The full mission list is then shown with no toggles.
        ToastUtils.showToast(msg);
        stopProgress();
        handleRecommendUI(true);
    }


    /**
     * isNoRecommend true means there are no books. In that case every mission is listed, the
     * toggles and llHideContent are hidden, and for 16 or fewer missions the container height is
     * set to 350 times scaledDensity (a scaledDensity of 3.0 gives 1050 px). When it is false, the
     * trimmed list stays, and Show all appears only for more than 8 missions.
     */
    private void handleRecommendUI(boolean isNoRecommend){
        // Returns before any result is stored, or when the result has no mission list, leaving the
        // views as they are.
        if(mHttpLexiHandOver == null || mHttpLexiHandOver.missionInfo == null){
            return;
        }
        List<HttpLexiHandOver.MissionInfoBean> infoItems = mHttpLexiHandOver.missionInfo;
        int itemSize = infoItems.size();
        if (isNoRecommend) {

            int allSize = mHttpLexiHandOver.missionInfo.size();
            if (allSize <= 16) {
                ViewGroup.LayoutParams params = llContainer.getLayoutParams();
                //根据设备的像素密度来动态适配布局的高度
                float scale = getResources().getDisplayMetrics().scaledDensity;
                params.height = (int) (350 * scale);
                //重新设置布局的高度
                llContainer.setLayoutParams(params);
            }

            adapter.replaceData(mHttpLexiHandOver.missionInfo);

            lexiShowAll.setVisibility(View.GONE);
            lexiHideAll.setVisibility(View.GONE);
            llHideContent.setVisibility(View.GONE);
        } else {
            llHideContent.setVisibility(View.VISIBLE);

            if(itemSize > 8){
                lexiShowAll.setVisibility(View.VISIBLE);
                lexiHideAll.setVisibility(View.GONE);
            }else{
                lexiShowAll.setVisibility(View.GONE);
                lexiHideAll.setVisibility(View.GONE);
            }

        }


    }



    @Override
    public void handlePicBookSuccess(List<HttpPicBookInfo> result) {
        stopProgress();
        bookAdapter.replaceData(result);

        // An empty book list counts as no recommendation. result must not be null, because size()
        // is called on it.
        handleRecommendUI(result.size() == 0);


    }


    @Override
    public void onBackPressed() {
        // Hardware back follows the same routing as the back icon instead of simply finishing.
        onBackClicked();
    }

}
