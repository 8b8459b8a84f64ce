/*
 * Screen listing the user's past Lexile test records. onCreate inflates the layout, looks up its
 * views and sets up the list, then asks the presenter for records. LexiHistoryRecordModel fetches
 * them and LexiHistoryRecordPresenter hands them to handleResult. Tapping a row builds a query
 * string with the user's id, token and that record's fields, and opens it as a hybrid web page
 * through the router.
 */
package com.quanozo.barrier.lexile.ui.record;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanozo.barrier.BarrierConfig;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.R;
import com.quanozo.barrier.lexile.bean.HttpLexiRecord;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.ui.StatusBarHelper;
import com.quanozo.project.base.ui.theme.widget.DividerItemView;
import com.quanozo.project.base.ui.theme.widget.Toolbar;
import com.quanozo.project.base.ui.theme.widget.empty.EllaEmptyView;
import com.quanozo.project.base.user.UserInfoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter path by which other modules open this screen.
 */
@Route(path = "/lexile/lexile_record")
public class LexiHistoryRecordActivity extends EllaBaseActivity<LexiHistoryRecordContact.Presenter> implements LexiHistoryRecordContact.View {

    Toolbar lexileCoinToolBar;
    RecyclerView lexileCoinRecyclerView;
    EllaEmptyView lexileEmptyView;
    /**
     * Created in init; handleResult needs it, so results must not arrive before init has run.
     */
    private LexiHistoryRecordAdapter adapter;

    @Override
    protected LexiHistoryRecordContact.Presenter createPresenter() {
        return new LexiHistoryRecordPresenter(this);
    }


    /**
     * Any view missing from the layout stays null. Only the back button is null-checked here; init
     * uses the recycler view without a check.
     */
    private void injectView(){
        lexileCoinToolBar = (Toolbar)findViewById(R.id.lexileCoinToolBar);
        lexileCoinRecyclerView = (RecyclerView)findViewById(R.id.lexileCoinRecyclerView);
        lexileEmptyView = (EllaEmptyView)findViewById(R.id.lexileEmptyView);
        // The layout may or may not contain this button, so the listener is attached only when it
        // exists.
        if (findViewById(R.id.ivBack) != null) {
            findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before injectView, because findViewById searches the inflated layout.
        setContentView(R.layout.lexi_record);
        injectView();
        // Toolbar styling and its close action are skipped if the layout has no such toolbar; the
        // rest of the setup still runs.
        if(lexileCoinToolBar != null){
            StatusBarHelper.toolbarStatusWithElevation(this, lexileCoinToolBar);
            lexileCoinToolBar.enableNavigation(R.mipmap.bg_en_back);
            lexileCoinToolBar.setClickListener(1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            StatusBarHelper.setStatusTextColor(true, this);
        }
       // Runs last, so that views and the adapter exist before the record request is started.
       init();
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lexileCoinRecyclerView.setLayoutManager(linearLayoutManager);
        lexileCoinRecyclerView.addItemDecoration(new DividerItemView(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.transparent), 0));
        // The adapter keeps this list, so records added later through addRecords appear in the
        // same list.
        List<HttpLexiRecord> list = new ArrayList<>();
        adapter = new LexiHistoryRecordAdapter(list);
        lexileCoinRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item at the tapped position, or null if there is none; the else branch
                // handles null.
                HttpLexiRecord httpLexiRecord = (HttpLexiRecord)adapter.getItem(position);
                String token = UserInfoProvider.getToken();
                String uid = UserInfoProvider.getUserId();
                // No '?' or '&' is added before "uid=", so the query begins directly after
                // whatever the configured base URL ends with.
                StringBuffer webUrl = new StringBuffer(BarrierConfig.WEBVIEW_LEXT_HISTORY_RECORD_DETAIL_URL);
                // A real record sends its own levelCode, showTime as endTime, type 99 and its id
                // as historyId.
                if(httpLexiRecord != null){
                    webUrl.append("uid=")
                            .append(uid)
                            .append("&token=")
                            .append(token)
                            .append("&levelCode=")
                            .append(httpLexiRecord.levelCode)
                            .append("&endTime=")
                            .append(httpLexiRecord.showTime)
                            .append("&type=")
                            .append(99)
                            .append("&historyId=")
                            .append(httpLexiRecord.id)
                    ;
                }else{
                    // With no record, fixed values are sent instead: levelCode 0, a fixed label as
                    // endTime, type 3 and historyId -1.
                    webUrl.append("uid=")
                            .append(uid)
                            .append("&token=")
                            .append(token)
                            .append("&levelCode=")
                            .append(0)
                            .append("&endTime=")
                            .append("评测结果")
                            .append("&type=")
                            .append(3)
                            .append("&historyId=")
                            .append(-1)
                    ;
                }
                BarrierModule.getRouterService().routerHybrid(webUrl.toString());
            }
        });
        // Loads on every onCreate; a recreated activity fetches again into its new, empty adapter.
        getLexiRecords();
    }

    private void getLexiRecords() {
        getPresenter().loadLexiRecord(this);
    }

    /**
     * An empty list swaps the list for the empty view. A non-empty list is appended, so a second
     * call with the same records would show them twice. The empty view is never hidden again here,
     * and a failed load does not reach this method.
     */
    @Override
    public void handleResult(List<HttpLexiRecord> lexiRecords) {
        if(lexiRecords.size() == 0){
            lexileEmptyView.setVisibility(View.VISIBLE);
            lexileCoinRecyclerView.setVisibility(View.GONE);
        }else{
            adapter.addRecords(lexiRecords);
        }
    }
}
