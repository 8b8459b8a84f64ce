/*
 * Shows the outcome of one exam mission and lets the user move on from it. onCreate finds the
 * views and reads mapId, missionId and uid from the extras. Every onResume requests the test info
 * for that mission; on success bindExamResult fills the header and the grid of follow-up missions
 * and stores the result in mHttpExamMissionTestInfo. The bottom button reads that stored result: a
 * pass opens the next mission through skip, and a fail reopens the exam page through restart.
 */
package com.quanozo.barrier.exam.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanozo.barrier.BarrierConfig;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.DebouncingOnClickListener;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.exam.bean.HttpExamMissionTestInfo;
import com.quanozo.barrier.exam.biz.BizCourseExam;
import com.quanozo.barrier.hybrid.WebStringUtil;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.tool.Callback;
import com.quanozo.project.base.ui.theme.dialog.DialogFactory;
import com.quanozo.project.base.ui.theme.widget.DividerItemView;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.Converter;
import com.quanozo.project.base.util.ToastUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 考试关卡结果详情
 */
@Route(path = "/lexile/exam_result_detail")
public class ExamMissionResultDetailActivity extends EllaBaseActivity {
    /**
     * The last result bound by bindExamResult; it is null until the first successful response, and
     * doNextClicked ignores taps while it is null.
     */
    private HttpExamMissionTestInfo mHttpExamMissionTestInfo;
    TextView tvPowerNum;
    ImageView examImageView;
    TextView examNameTextView;
    TextView examContentTextView;
    TextView examCoView;
    RecyclerView examRecyclerView;
    TextView lexiExam;
    private ExamMissionAdapter adapter;
    /**
     * Both ids default to 0 when missing; missionId selects which result is requested, and mapId
     * is forwarded to restart and skip.
     */
    private long mapId;
    private long missionId;
    /**
     * Owner of the result: taken from the extras when present, otherwise the logged-in user's id.
     */
    private String uid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lexi_exam_result);
        injectView();
        init();
    }
    private void injectView() {
        tvPowerNum = (TextView) findViewById(R.id.tvPowerNum);
        examImageView = (ImageView) findViewById(R.id.examImageView);
        examNameTextView = (TextView) findViewById(R.id.examNameTextView);
        examContentTextView = (TextView) findViewById(R.id.examContentTextView);
        examCoView = (TextView) findViewById(R.id.examCoView);
        examRecyclerView = (RecyclerView) findViewById(R.id.examRecyclerView);
        lexiExam = (TextView) findViewById(R.id.lexiExam);
        findViewById(R.id.ivBack).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                doBackClicked();
            }
        });

        // The bottom button, whose label bindExamResult sets to next or retry, dispatches through
        // doNextClicked.
        findViewById(R.id.lexiExam).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                doNextClicked();
            }
        });
    }

    private void init(){

        if (getIntent() != null && getIntent().getExtras() != null ){
            mapId = getIntent().getExtras().getLong("mapId", 0);
            missionId = getIntent().getExtras().getLong("missionId", 0);
            uid = getIntent().getExtras().getString("uid");
        }
        // An absent or empty uid extra falls back to the logged-in user's id.
        if (TextUtils.isEmpty(uid)){
            uid = UserInfoProvider.getUserId();
        }
        adapter = new ExamMissionAdapter(null);
        // Four columns, with transparent 10dp dividers in both directions acting as spacing
        // between cells.
        examRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        examRecyclerView.addItemDecoration(new DividerItemView(this, RecyclerView.VERTICAL, getResources().getColor(R.color.transparent), Converter.dip2px(10f)));
        examRecyclerView.addItemDecoration(new DividerItemView(this, RecyclerView.HORIZONTAL, getResources().getColor(R.color.transparent), Converter.dip2px(10f)));
        examRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a follow-up mission cell opens it through the same skip path that the
                // next button uses on a pass.
                HttpExamMissionTestInfo.NextMissionInfoBean bean = (HttpExamMissionTestInfo.NextMissionInfoBean) adapter.getItem(position);
                if (bean != null) {
                    skip(bean);
                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the result is fetched again whenever the screen comes back to
        // the foreground.
        getExamResultDetail(missionId,uid);
    }

    private void getExamResultDetail(long missionId, String uid) {
        // The request is bound until ActivityEvent.PAUSE, so a response that arrives after the
        // screen pauses is not delivered to the views.
        LifecycleTransformer lifecycleTransformer = bindUntilEvent(ActivityEvent.PAUSE);
        // A null result is ignored and leaves the previous content on screen; an error only shows
        // the server message as a centered toast.
        BizCourseExam.getInstance().getExamMissionTestInfo(lifecycleTransformer, missionId, "exam", uid, new HttpServiceCallBack<HttpExamMissionTestInfo>() {
            @Override
            public void onHttpServiceFinished(HttpExamMissionTestInfo result) {
                if (result != null){
                    bindExamResult(result);
                }
            }

            @Override
            public void onHttpServiceError(int code, String msg) {
                ToastUtils.showCenterToast(msg);
            }
        });
    }

    private void bindExamResult(HttpExamMissionTestInfo httpExamMissionTestInfo) {
        mHttpExamMissionTestInfo = httpExamMissionTestInfo;
        if (httpExamMissionTestInfo != null){
            // Concatenating with "" turns the count into text, so setText never treats a number as
            // a string resource id.
            tvPowerNum.setText(httpExamMissionTestInfo.stoneNum+"");
            // isPass picks the success or failure image, headline and button label; on a pass the
            // content text depends on whether errorNum is zero, e.g. errorNum 3 gives a message
            // quoting 3 wrong answers.
            if (httpExamMissionTestInfo.isPass){
                examImageView.setImageResource(R.mipmap.examination_ic_success);
                examNameTextView.setText(EllaBusinessUtil.cutEnName(UserInfoProvider.getUserEname(),UserInfoProvider.getUserPhone())+"，恭喜闯关成功");
                if (httpExamMissionTestInfo.errorNum == 0){
                    examContentTextView.setText(R.string.lexi_exam_pass_with_no_error);
                    lexiExam.setText("下一关");
                }else{
                    examContentTextView.setText("虽然有"+httpExamMissionTestInfo.errorNum+"道错题，整体还是很不错的\n继续加油哦");
                    lexiExam.setText("下一关");
                }
            }else {
                examImageView.setImageResource(R.mipmap.examination_ic_fair);
                // On a fail the headline quotes passNum, the number of correct answers needed, and
                // the button becomes a retry.
                examNameTextView.setText(EllaBusinessUtil.cutEnName(UserInfoProvider.getUserEname(),UserInfoProvider.getUserPhone())+"，闯关成功需要答对"+httpExamMissionTestInfo.passNum+"道题");
                examContentTextView.setText("看看自己有哪些不足吧");
                lexiExam.setText("重新闯关");
            }
            // Only a non-empty contentFroms replaces the grid data and shows the examCoView
            // header; a null or empty list just hides the header.
            if (httpExamMissionTestInfo.contentFroms!= null && httpExamMissionTestInfo.contentFroms.size()>0){
                adapter.replaceData(httpExamMissionTestInfo.contentFroms);
                examCoView.setVisibility(View.VISIBLE);
            } else {
                examCoView.setVisibility(View.GONE);
            }
        }

    }

    void doBackClicked() {
        finish();
    }

    void doNextClicked(){
        // A pass opens nextMissionInfo and a fail restarts the same exam; with no result bound yet
        // neither branch runs.
        if (mHttpExamMissionTestInfo != null
                && !mHttpExamMissionTestInfo.isPass ) {
            restart();
        } else if (mHttpExamMissionTestInfo != null
                && mHttpExamMissionTestInfo.isPass){
            skip(mHttpExamMissionTestInfo.nextMissionInfo);
        }
    }

    private void restart() {
        // Builds the hybrid exam link from the same mapId, missionId and uid, opens it, then
        // finishes this screen so it does not remain under the restarted exam.
        String reqUrl = WebStringUtil.getMissionWebLink(this, BarrierConfig.WEBVIEW_LEXI_SUBJECT_BASE_URL, "exam", mapId, missionId, uid);
        BarrierModule.getRouterService().routerHybrid(reqUrl);
        finish();
    }

    @Override
    public void onBackPressed() {
        doBackClicked();
    }


    /**
     * Delegates navigation to EllaBusinessUtil.skip with the current mapId; the callback given
     * here shows a dialog whose positive button routes to the rank-level page, and
     * EllaBusinessUtil decides when that callback runs.
     */
    private void skip(HttpExamMissionTestInfo.NextMissionInfoBean bean) {
        EllaBusinessUtil.skip(mapId, bean, true, null, new Callback(){
            @Override
            public void callback(Object data) {
                DialogFactory.getPoDialog(ExamMissionResultDetailActivity.this ,"不好意思哦，您当前尚未进行蓝思等级评测", "去评测", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed whichever button was pressed.
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            EllaBusinessUtil.routerLexileRankLevel();
                        }
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager());
            }
        },null);
    }
}
