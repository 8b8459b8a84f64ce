/*
 * Lexile assessment page. It shows an introduction in a WebView, the user's Lexile number, and the
 * last and next test times, and it routes taps to the rank-level test, a level-specific hybrid
 * page, a description dialog or the test history. On each onResume with a network connection, it
 * resets the times, fetches the initiative info that the start button depends on, and fetches the
 * user info, after which it redraws from UserInfoProvider. The WebView is configured and loaded
 * once per view and destroyed together with that view.
 */
package com.quanozo.barrier.map.ui;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanozo.barrier.ARouterConfig;
import com.quanozo.barrier.BarrierConfig;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.R;
import com.quanozo.barrier.lexile.bean.LexiInitiativeInfo;
import com.quanozo.barrier.lexile.biz.BizLexile;
import com.quanozo.barrier.map.bean.HttpMapCatoryInterface;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.ApplicationHolder;
import com.quanozo.project.base.HttpUserInfo;
import com.quanozo.project.base.mvp.EllaBaseFragment;
import com.quanozo.project.base.mvp.MvpPresenter;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.NetworkUtil;

import ellax.base.transition.TransitionHelper;
import ellax.base.transition.TransitionManager;
import ellax.log.InspectFragment;
import ellax.log.Logger;

import java.util.List;

/**
 * lexile评测
 */
public class LexileFragment extends EllaBaseFragment implements InspectFragment {

    WebView webView;
    private View rootView;
    private TextView tvLexileNumber;
    private TextView tvLexileNumberDesc;
    private TextView tvLastTimeDesc;
    private TextView tvNextTime;
    private TextView tvLastTime;
    private TextView vStartLexile;
    /**
     * Null until the first initiative request succeeds. While it is null, tapping the start button
     * records the tap but does nothing else.
     */
    private LexiInitiativeInfo mLexiInitiativeInfo;
    private List<HttpMapCatoryInterface> list;

    @Override
    public void showProgress() {
        super.showProgress();
    }

    @Override
    public void stopProgress() {
        super.stopProgress();
    }

    /**
     * Caches all view references. It must run before init and before onResume, because both of
     * those read these fields.
     */
    private void injectView(View view) {
        webView = view.findViewById(R.id.webView);
        // Returning true consumes long presses, so the WebView's default long-press handling, such
        // as text selection, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        tvLexileNumber = view.findViewById(R.id.tvLexileNumber);
        tvLexileNumberDesc = view.findViewById(R.id.tvLexileNumberDesc);
        tvLastTimeDesc = view.findViewById(R.id.tvLastTimeDesc);
        tvNextTime = view.findViewById(R.id.tvNextTime);
        tvLastTime = view.findViewById(R.id.tvLastTime);
        vStartLexile = view.findViewById(R.id.vStartLexile);
        // Always records the tap (en_lexile_sure); only navigation waits for the initiative info.
        view.findViewById(R.id.vStartLexile).setOnClickListener(v -> {
            //再次确认
            Logger.record("en_lexile_sure");
            routerLexiRankLevel();
        });
        view.findViewById(R.id.vViewLexileContent).setOnClickListener(v -> {
            //查看lexile内容
            routerLexiDesc();

        });

        // Both the description dialog and the history page only respond once a level exists. This
        // matches refresh, which removes their arrow icons when there is no level.
        tvLexileNumberDesc.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(UserInfoProvider.getUserLevel())) {
                DialogLexiDesc.build().show(getFragmentManager(), "only_desc");
            }
        });
        tvLastTimeDesc.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(UserInfoProvider.getUserLevel())) {
                //历史评测
                routerHistory();
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lexile_fragment, container, false);
        TransitionHelper.bindTransition(this, rootView, null);
        // Registers a dark network-down layout for this page with TransitionHelper, using a fixed
        // key.
        TransitionHelper.register(this, 2147483645, R.layout.page_network_down_purple_dark_bg);
        // injectView has to run before init, because init uses the webView field that injectView
        // assigns.
        injectView(rootView);
        init();
        return rootView;
    }

    /**
     * All settings are applied before loadUrl so the page loads with JavaScript, DOM storage and
     * app cache already enabled.
     */
    public void init() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Fixing text zoom at 100 keeps the page's text size independent of the system font-size
        // setting.
        webSetting.setTextZoom(100);

        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.loadUrl(BarrierConfig.WEBVIEW_LEXI_INDRODUCE_URL);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtil.networkAvailable()) {
            showNetworkError();
        } else {
            // Resetting to "-" keeps the previous visit's times off the screen while the request
            // is in flight. The labels also stay "-" if the request fails, because the error
            // callback does nothing.
            tvLastTime.setText("-");
            tvNextTime.setText("-");
            TransitionManager.notifyPageStateChange(this.hashCode(), Integer.MAX_VALUE);
            BizLexile.getInstance().getInitiativeInfo(null, new HttpServiceCallBack<LexiInitiativeInfo>() {
                @Override
                public void onHttpServiceFinished(LexiInitiativeInfo lexiInitiativeInfo) {
                    // The field is assigned before the labels are touched, so the start button can
                    // use the result even if updating the labels throws. A null response throws
                    // inside the try block, which is caught, so the labels stay "-".
                    mLexiInitiativeInfo = lexiInitiativeInfo;
                    try {
                        tvLastTime.setText(mLexiInitiativeInfo.lastTestTime);
                        tvNextTime.setText(mLexiInitiativeInfo.enableTime);
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onHttpServiceError(int errorCode, String message) {

                }
            });
            // refresh runs only after this request succeeds, while the page is still attached, and
            // then reads the level and Lexile number from UserInfoProvider.
            EllaHttpService.getInstance(ApplicationHolder.getContext()).getUserInfo(null, UserInfoProvider.getUserId(), new HttpServiceCallBack<HttpUserInfo>() {
                @Override
                public void onHttpServiceFinished(HttpUserInfo httpUserInfo) {
                    if (isAdded()) {
                        refresh();
                    }
                }

                @Override
                public void onHttpServiceError(int errorCode, String message) {

                }
            });
        }
    }

    /**
     * Switches between a "not assessed" state and a "has level" state based on whether
     * UserInfoProvider holds a level. It is called only from the user-info callback, so it
     * reflects the freshly fetched user.
     */
    private void refresh() {
        if (TextUtils.isEmpty(UserInfoProvider.getUserLevel())) {
            tvLexileNumber.setText("未评测");
            vStartLexile.setText("立即进行Lexile评测");
            // Removing the arrow icons matches the click listeners, which ignore taps while there
            // is no level.
            tvLexileNumberDesc.setCompoundDrawables(null, null, null, null);
            tvLastTimeDesc.setCompoundDrawables(null, null, null, null);
        } else {
            tvLexileNumber.setText(UserInfoProvider.getUserLexileNumber());
            vStartLexile.setText("再次评测");
            Drawable drawableLexi = getResources().getDrawable(R.drawable.lexi_desc);
            // The WithIntrinsicBounds variant sizes each drawable from its own dimensions. Without
            // bounds, a drawable passed to plain setCompoundDrawables would not show.
            tvLexileNumberDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLexi, null);
            Drawable drawableLastTime = getResources().getDrawable(R.drawable.lexi_last_time);
            tvLastTimeDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLastTime, null);
        }
        // This runs for both states. INVISIBLE keeps the button's space in the layout; the button
        // is hidden only when the level string equals "8", so an empty level still shows it.
        vStartLexile.setVisibility(TextUtils.equals("8", UserInfoProvider.getUserLevel()) ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * 再次确认
     */
    private void routerLexiRankLevel() {
        // If the server reports isEnable, this opens the rank-level page with rankLevelType 0,
        // jsSkipType 0 and isClose true, using a fade transition. Otherwise it shows
        // DialogUnableLexi with enableTime.
        if (mLexiInitiativeInfo != null) {
            if (mLexiInitiativeInfo.isEnable) {
                ARouter.getInstance()
                        .build(Uri.parse(ARouterConfig.LEXILE_RANK_LEVEL))
                        .withInt("rankLevelType", 0)
                        .withInt("jsSkipType", 0)
                        .withBoolean("isClose", true)
                        .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        .navigation();
            } else {//显示下次开启时间dialog
                DialogUnableLexi.build(mLexiInitiativeInfo.enableTime).show(getFragmentManager(), "unable");
            }
        }
    }

    /**
     * 查看lexile介绍
     */
    private void routerLexiDesc() {
        // The query is appended directly to the base constant, so that base must end where a
        // parameter can follow. For example, level "3" yields base +
        // "levelCode=3&isLogin=1&token=" followed by the current token.
        StringBuffer webStringBuffer = new StringBuffer(BarrierConfig.WEBVIEW_LEXI_INTRODUCE_BY_LEVEL);
        webStringBuffer.append("levelCode=").append(UserInfoProvider.getUserLevel()).append("&isLogin=").append(1).append("&token=").append(UserInfoProvider.getToken());
        BarrierModule.getRouterService().routerHybrid(webStringBuffer.toString());
    }

    /**
     * 历史评测
     */
    private void routerHistory() {
        ARouter.getInstance()
                .build(Uri.parse(ARouterConfig.LEXILE_HISTORY_RECORD))
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // webView is assigned in injectView, so it is null only if onCreateView never ran for this
        // fragment.
        if (webView != null)
            webView.destroy();
    }

    @Override
    protected MvpPresenter createPresenter() {
        // The page has no presenter and calls BizLexile and EllaHttpService directly.
        return null;
    }
}
