/*
 * Screen that downloads a course mission's book and then opens it in the reader. onCreate reads
 * the mission info from the intent, registers on EventBus and starts the download through
 * BookManager. BookEvents for this book then drive the status text, the progress bar and the
 * pause/continue icon. When unzipping succeeds, the screen reports the finished download to the
 * server, opens BookReader.courseRead and closes. The pause button toggles BookManager
 * download/pause. The status text doubles as the paused flag.
 */
package com.quanozo.barrier.course.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quanozo.barrier.DebouncingOnClickListener;
import com.quanozo.barrier.R;
import com.quanozo.barrier.course.bean.HttpCourseMissionDetailInfo;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.ellareader.ui.read.BookReader;

import ellax.bookmanager.BookEvent;
import ellax.bookmanager.BookManager;
import ellax.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/lexile/mission_course_book_download")
public class CourseBookDownLoadActivity extends EllaBaseActivity {
    ImageView ivPauseOrStart;
    DownloadProgressBar pbDownload;
    TextView tvStatus;
    /**
     * The default here is always replaced in onCreate, by the update text or the plain downloading
     * text.
     */
    String downloadingText = "下载中";
    private long mapId;
    private long missionId;
    private HttpCourseMissionDetailInfo mHttpCourseMissionDetailInfo;
    /**
     * Holds the latest event of any type, set before any filtering. It gates the pause button and
     * lets PROGRESS detect a change of event type.
     */
    BookEvent mLastEvent;

    private void injectView(){
        ivPauseOrStart = findViewById(R.id.ivPauseOrStart);
        pbDownload = findViewById(R.id.pbDownload);
        tvStatus = findViewById(R.id.tvStatus);
        // The view found here is the same view stored in ivPauseOrStart.
        findViewById(R.id.ivPauseOrStart).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onPauseOrStartClick();
            }
        });
        findViewById(R.id.ivFinnish).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
               onFinishClick();
            }
        });
    }

    /**
     * Returns an empty Intent instead of null, so onCreate can read extras without null checks;
     * missing extras fall back to their defaults.
     */
    @Override
    public Intent getIntent() {
        Intent i = super.getIntent();
        if (i == null){
            return new Intent();
        }
        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_course_book_download);
        mHttpCourseMissionDetailInfo = getIntent().getParcelableExtra("missionInfo");
        mapId = getIntent().getLongExtra("mapId",0);
        if(mHttpCourseMissionDetailInfo!=null){
            // The mapId from the intent overwrites the parcelled value, so the reader later gets
            // the map the caller passed.
            mHttpCourseMissionDetailInfo.mapId=mapId;
        } else {
            // Nothing to download or read: the screen closes.
            finish();
            return;
        }
        missionId = getIntent().getLongExtra("missionId",0);
        boolean update = getIntent().getBooleanExtra("update",false);
        // An "update" launch shows the updating text; this text is reused by every later
        // downloading state and by the start button.
        if (update) downloadingText = "图书更新中...";
        else downloadingText = "下载中...";
        injectView();
        // Registration happens after injectView, so events delivered on the main thread always
        // find the views set up.
        EventBus.getDefault().register(this);
        BookManager.downloadNow(mHttpCourseMissionDetailInfo.getMainResource(),false);
        tvStatus.setText(downloadingText);
    }

    /**
     * Runs on the main thread, because its handlers update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(BookEvent event){
        // keep the previous event to detect a change of event type
        BookEvent previousEvent = mLastEvent;
        mLastEvent = event;
        if (mHttpCourseMissionDetailInfo == null) return;
        // QUEUE_CLEARED is checked before the bookCode filter, since it applies to the whole queue
        // rather than to one book. The message depends on whether space ran out.
        if (event.eventType == BookEvent.QUEUE_CLEARED){
            tvStatus.setText(event.noEnoughSpace() ? getString(R.string.download_queue_cleared_space_error) : getString(R.string.download_queue_cleared));
            ivPauseOrStart.setImageResource(R.drawable.pass_course_download_btn_continue);
            return;
        }
        // Events for other books stop here, but mLastEvent has already been updated.
        if (!TextUtils.equals(mHttpCourseMissionDetailInfo.bookCode, event.bookCode)) return;
        switch (event.eventType){
            // This code is handled the same way as PAUSED.
            case -8:
            case BookEvent.PAUSED:
                tvStatus.setText("暂停中...");
                ivPauseOrStart.setImageResource(R.drawable.pass_course_download_btn_continue);
                break;
            case BookEvent.WAITING:
                // WAITING, DOWNLOADED and PROGRESS change the UI only while the paused text is not
                // shown. Late events that arrive after the user pauses therefore don't overwrite
                // the paused state.
                if (isUiDownloading()){
                    tvStatus.setText(downloadingText);
                }
                break;
            case BookEvent.DOWNLOADED:
                if (isUiDownloading()){
                    tvStatus.setText(downloadingText);
                    pbDownload.setProgress(100);
                    ivPauseOrStart.setImageResource(R.drawable.pass_course_btn_pause);
                }
                break;
            case BookEvent.PROGRESS:
                if (isUiDownloading()){
                    pbDownload.setProgress(event.progress);
                    tvStatus.setText(downloadingText);
                    // The icon flips to pause only on a change of event type, for example the
                    // first PROGRESS after WAITING. Repeated PROGRESS events skip the image reset.
                    if (previousEvent!=null && previousEvent.eventType!=event.eventType){
                        ivPauseOrStart.setImageResource(R.drawable.pass_course_btn_pause);
                    }
                }
                break;
            case BookEvent.UNZIPPING:
                tvStatus.setText("解压缩...");
                ivPauseOrStart.setImageResource(R.drawable.pass_course_btn_pause);
                pbDownload.setProgress(100);
                break;
            case BookEvent.UNZIP_DONE:
                // On success the download is reported with a null transformer and null callback,
                // the reader is opened with the mission's finished flag and pass count, and the
                // screen closes.
                if (event.success) {
                    tvStatus.setText("下载完成");
                    pbDownload.setProgress(100);
                    ivPauseOrStart.setImageResource(R.drawable.pass_course_download_btn_continue);
                    Logger.record("en_coursedownload_done");
                    BizCourse.getInstance().finishCourseDownLoad(null,mHttpCourseMissionDetailInfo.id,null);
                    BookReader.courseRead(CourseBookDownLoadActivity.this,mHttpCourseMissionDetailInfo,mapId,mHttpCourseMissionDetailInfo.isFinished,mHttpCourseMissionDetailInfo.passNum);
                    finish();
                }else{
                    tvStatus.setText("解压失败");
                    pbDownload.setProgress(100);
                    ivPauseOrStart.setImageResource(R.drawable.pass_course_download_btn_continue);
                }
                break;
            // These codes are handled the same way as FAILED: the failure text is shown and the
            // continue icon lets the user retry.
            case -11:
            case -10:
            case -9:
            case BookEvent.FAILED:
                tvStatus.setText("下载失败");
                ivPauseOrStart.setImageResource(R.drawable.pass_course_download_btn_continue);
                break;
            default:
                break;
        }
    }

    /**
     * The paused state comes from the status text itself, so this literal must match the text set
     * in the PAUSED handler and in onPauseOrStartClick.
     */
    boolean isUiDownloading(){
        return !TextUtils.equals(tvStatus.getText().toString(),"暂停中...");
    }

    void onPauseOrStartClick(){
        // Clicks are ignored until the first BookEvent arrives.
        if (mLastEvent == null) return;
        // BookManager, not the UI text, decides whether the click starts or pauses the download.
        // The logged value "2" means resume and "1" means pause.
        if (!BookManager.isDownloading(mHttpCourseMissionDetailInfo)){
            Logger.record("en_coursedownload_pause","2");
            ivPauseOrStart.setImageResource(R.drawable.pass_course_btn_pause);
            tvStatus.setText(downloadingText);
            BookManager.download(mHttpCourseMissionDetailInfo,false);
        }else{
            Logger.record("en_coursedownload_pause","1");
            ivPauseOrStart.setImageResource(R.drawable.pass_course_download_btn_continue);
            BookManager.pause(mHttpCourseMissionDetailInfo);
            tvStatus.setText("暂停中...");
        }
    }

    void onFinishClick(){
        // The download is paused before closing, so it does not keep running after the screen is
        // gone. Back press takes this same path.
        BookManager.pause(mHttpCourseMissionDetailInfo);
        finish();
    }

    @Override
    public void onBackPressed() {
        onFinishClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, matching the register in onCreate. An early finish in onCreate
        // never registered.
        EventBus.getDefault().unregister(this);
    }
}
