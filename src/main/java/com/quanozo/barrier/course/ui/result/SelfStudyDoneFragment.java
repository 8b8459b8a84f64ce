/*
 * Shows the outcome of a self-study read and lets the user leave the reader, retry the same book,
 * or move on to the next mission. show stores the pass flag, ids and read timestamps in the
 * arguments and puts the fragment into a container. onViewCreated copies those values into fields
 * and wires three buttons. Each onResume sets the action button's label and asks the server for
 * the mission result. The response fills in the learned minutes and collected word count and
 * enables the button. onOtherClick depends on that response for the next-mission path, so the
 * button stays disabled for a passed mission until the result arrives.
 */
package com.quanozo.barrier.course.ui.result;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.quanozo.ReadTimeCounter;

import com.quanozo.barrier.DebouncingOnClickListener;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.tool.Callback;
import com.quanozo.project.base.ui.theme.dialog.DialogFactory;
import com.quanozo.project.base.util.NetworkUtil;
import com.quanozo.project.base.util.ToastUtils;
import com.quanozo.project.ellareader.ui.read.BookReader;

import ellax.log.Logger;

import java.util.ArrayList;

/**
 * Result screen after a self-study read. show() must run before it is attached, because it sets
 * the arguments with the pass flag and ids that every onResume relies on.
 */
public class SelfStudyDoneFragment extends Fragment {

    /**
     * 任务结果数据
     */
    HttpCourseMissionResult mHttpCourseMissionResult;
    /**
     * 是否过关
     */
    boolean mMissionPassed;
    /**
     * 任务地图ID
     */
    long mMapId;
    /**
     * 任务ID
     */
    long mMissionId;

    /**
     * Bound in onViewCreated, which the fragment lifecycle runs before onResume, so refreshData
     * and the response callback can write to them.
     */
    TextView tvLearnTime;
    TextView tvCollectWords;
    TextView txOther;
    private ArrayList<String> readStartEnds; //自学埋点数据

    /**
     * Returns a bare instance that carries no arguments until show sets them.
     */
    static SelfStudyDoneFragment get() {
        return new SelfStudyDoneFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_self_study_done, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvLearnTime = view.findViewById(R.id.tvLearnTime);
        tvCollectWords = view.findViewById(R.id.tvCollectWords);
        txOther = view.findViewById(R.id.txOther);
        // These keys must match the ones written in show.
        mMissionPassed = getArguments().getBoolean("missionPassed");
        mMissionId = getArguments().getLong("missionId");
        mMapId = getArguments().getLong("mapId");
        view.findViewById(R.id.tvExit).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onExitClick();
            }
        });
        // Tapping the content area only removes this fragment, while tvExit also finishes the
        // hosting activity.
        view.findViewById(R.id.vDialogContent).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onDialogContent();
            }
        });
        view.findViewById(R.id.txOther).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onOtherClick();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the label, the enabled state and the server request repeat each
        // time the fragment comes back to the foreground.
        refreshData();
    }

    void onExitClick() {
        Logger.record("en_selfend_exit");
        BookReader.finishReader();
        getActivity().finish();
    }

    void onDialogContent() {
        // commitAllowingStateLoss lets the removal go through after the activity has saved its
        // state, but then the removal may be lost if that state is restored.
        getActivity().getFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

    void onOtherClick() {
        // A passed mission offers the next mission, and a failed one offers a retry of the same
        // book.
        if (mMissionPassed) {
            // The next mission comes from the fetched result, so a result that never arrived or
            // lacks analysisTestInfo or analysisResult only gets a toast.
            if (mHttpCourseMissionResult == null||mHttpCourseMissionResult.analysisTestInfo==null||mHttpCourseMissionResult.analysisTestInfo.analysisResult==null) {
                ToastUtils.showToast("服务器异常");
            } else {
                Logger.record("en_selfend_next");
                // The first Callback shows a prompt dialog whose positive button routes through
                // EllaBusinessUtil.routerLexileRankLevel, and the second closes the reader. Which
                // of them runs, and when, is decided inside EllaBusinessUtil.skip.
                EllaBusinessUtil.skip(mMapId, mHttpCourseMissionResult.analysisTestInfo.nextMissionInfo, false, null, new Callback() {
                    @Override
                    public void callback(Object obj) {
                        DialogFactory.getPoDialog(getActivity(), "不好意思哦，您当前尚未进行蓝思等级评测", "去评测", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button routes, but every button dismisses the
                                // dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    EllaBusinessUtil.routerLexileRankLevel();
                                }
                                dialog.dismiss();
                            }
                        }).show(((AppCompatActivity) getActivity()).getSupportFragmentManager());
                    }
                }, new Callback() {
                    @Override
                    public void callback(Object object) {
                        BookReader.finishReader();
                    }
                });
            }
            // The fragment is removed whether or not skip ran, including after the toast.
            getActivity().getFragmentManager().beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        } else {
            Logger.record("en_selfend_again");
            // Restarts the book for the same mission, then reuses onDialogContent to remove this
            // fragment.
            BookReader.restartBookWithMission();
            onDialogContent();
        }
    }

    /**
     * 网络请求获取结果数据
     */
    public void requestModel() {
        // Read again on each request so that calcReadDuration, called from the response, sees the
        // pairs passed to show.
        readStartEnds = getArguments().getStringArrayList("readStartEnds");
        if (NetworkUtil.networkAvailable()) {
            // The minutes sent to the server come from ReadTimeCounter, while readStartEnds only
            // feeds the displayed time.
            final long readTime = ReadTimeCounter.getInstance().getAndClearReadTime();//阅读总时长,单位毫秒
            // Integer division truncates and the floor is one minute. 150000 ms gives 2, and 30000
            // ms gives 0, which becomes 1.
            int readCostMinute = (int) (readTime / 1000 / 60);
            readCostMinute=readCostMinute<1?1:readCostMinute;
            BizCourse.getInstance()
                    .getCourseMissionResult(
                            null,
                            mMissionId,
                            readCostMinute,
                            new HttpServiceCallBack<HttpCourseMissionResult>() {
                                @Override
                                public void onHttpServiceFinished(
                                        HttpCourseMissionResult httpCourseMissionResult) {
                                    mHttpCourseMissionResult = httpCourseMissionResult;
                                    // An incomplete result leaves the views unchanged, and for a
                                    // passed mission txOther stays disabled.
                                    if (mHttpCourseMissionResult == null||mHttpCourseMissionResult.analysisTestInfo==null||mHttpCourseMissionResult.analysisTestInfo.analysisResult==null) {
                                        return;
                                    }
                                    tvLearnTime.setText(String.valueOf(calcReadDuration()));
                                    if (tvCollectWords != null) {
                                        tvCollectWords.setText(String
                                                .valueOf(mHttpCourseMissionResult.analysisTestInfo.analysisResult.collectedWordNum));
                                    }
                                    // Re-enables the button that refreshData disabled for a passed
                                    // mission. A failed mission's button was never disabled there.
                                    txOther.setEnabled(true);

                                }

                                @Override
                                public void onHttpServiceError(int code, String msg) {
                                    // The server message is shown as a toast, and the views and
                                    // button keep their current state.
                                    ToastUtils.showToast(msg);
                                }
                            });
        } else {
            // No request is made offline, so a passed mission's button stays disabled until a
            // later onResume succeeds.
            ToastUtils.showToast("请检查网络后重试");
        }
    }

    /**
     * 刷新变化的数据
     */
    private void refreshData() {
        // Only the passed case disables the button, because continuing needs nextMissionInfo from
        // the response while a retry needs no server data.
        if (mMissionPassed) {
            txOther.setText("继续下一关");
            txOther.setEnabled(false);
        } else {
            txOther.setText("重新闯关");
        }
        requestModel();
    }

    /**
     * 显示
     */
    public void show(FragmentManager fragmentManager, int rootViewId, String tag,
                     boolean missionPassed, long mapId, long missionId, ArrayList<String> readStartEnds) {
        // Everything goes into the arguments, so a fragment rebuilt by the system keeps it.
        Bundle args = new Bundle();
        // Keys must match the ones read in onViewCreated and requestModel.
        args.putStringArrayList("readStartEnds", readStartEnds);
        args.putBoolean("missionPassed", missionPassed);
        args.putLong("missionId", missionId);
        args.putLong("mapId", mapId);
        setArguments(args);
        // replace removes any fragments already in rootViewId before adding this one.
        fragmentManager.beginTransaction()
                .replace(rootViewId, this)
                .commitAllowingStateLoss();
    }

    /**
     * 计算阅读时长
     */
    private int calcReadDuration() {
        long readTime = 0;//阅读总时长,单位毫秒

        // readStartEnds holds start and end timestamps as strings, alternating, in the same
        // millisecond unit as readTime.
        if (readStartEnds != null) {
            // Walks the pairs (0,1), (2,3) and so on, so a trailing odd entry with no partner is
            // ignored. For ["0","150000","200000","80000"], the first pair adds 150000 and the
            // second is skipped because its end is not after its start.
            for (int i = 0; i + 1 < readStartEnds.size(); i += 2) {
                long startTime = 0;
                long endTime = 0;
                // A pair with an unparsable string adds nothing, and the loop moves on to the next
                // pair.
                try {
                    startTime = Long.parseLong(readStartEnds.get(i));
                    endTime = Long.parseLong(readStartEnds.get(i + 1));
                    if (endTime > startTime) {
                        readTime += endTime - startTime;
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
        // 150000 ms truncates to 2 minutes. Anything under a minute, including a null or empty
        // list, yields 1.
        int readCostMinute = (int) (readTime / 1000 / 60);
        return readCostMinute <= 0 ? 1 : readCostMinute;
    }

}
