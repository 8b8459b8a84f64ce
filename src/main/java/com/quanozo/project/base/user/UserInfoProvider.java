package com.quanozo.project.base.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.quanozo.netwrok.bean.ResponseDataWrapper;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.ApplicationHolder;
import com.quanozo.project.base.HttpUserInfo;
import com.quanozo.project.base.trade.HttpCoin;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * The signed-in user. The host signs in with {@link #signIn}; the profile arrives through
 * {@link #update} and is kept in memory. Guide flags are kept in SharedPreferences.
 */
public class UserInfoProvider {
    private static final String TAG = "UserInfoProvider";
    private static final String PREFS = "ella_user_guide";
    private static final String KEY_GUIDE_VOICE = "guideVoice";

    // Read by the HTTP layer on its own threads.
    private static volatile String sUid;
    private static volatile String sToken;
    private static volatile HttpUserInfo sInfo;

    private UserInfoProvider() {
    }

    public static void signIn(String uid, String token) {
        sUid = uid;
        sToken = token;
        sInfo = null;
    }

    public static void signOut() {
        sUid = null;
        sToken = null;
        sInfo = null;
    }

    public static void update(HttpUserInfo info) {
        sInfo = info;
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(sUid);
    }

    public static String getUserId() {
        return sUid == null ? "" : sUid;
    }

    public static String getToken() {
        return sToken == null ? "" : sToken;
    }

    /** Level code "1".."8", or "" before the first placement test. */
    public static String getUserLevel() {
        HttpUserInfo info = sInfo;
        return info == null || info.levelCode == null || "0".equals(info.levelCode) ? "" : info.levelCode;
    }

    public static String getUserLexileNumber() {
        HttpUserInfo info = sInfo;
        return info == null || info.lexileNumber == null ? "" : info.lexileNumber;
    }

    /** The stone balance, as text. */
    public static String getUserStone() {
        HttpUserInfo info = sInfo;
        return String.valueOf(info == null ? 0 : info.stoneNum);
    }

    /** Whether the map membership is active. */
    public static boolean isVipAvailable() {
        HttpUserInfo info = sInfo;
        return info != null && info.vip;
    }

    public static String getUserEname() {
        HttpUserInfo info = sInfo;
        return info == null || info.ename == null ? "" : info.ename;
    }

    public static String getUserPhone() {
        HttpUserInfo info = sInfo;
        return info == null || info.phone == null ? "" : info.phone;
    }

    /** Institution code; null, as this host signs in no institution's users. */
    public static String getMechCode() {
        return null;
    }

    /** Branch code; null, see {@link #getMechCode()}. */
    public static String getBranchCode() {
        return null;
    }

    public static void setGuide(String key, boolean on) {
        prefs().edit().putBoolean(key, on).apply();
    }

    public static boolean isGuideAvailable(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /** Whether spoken guides play; on unless turned off. */
    public static boolean guideVoiceAvailable() {
        return prefs().getBoolean(KEY_GUIDE_VOICE, true);
    }

    /**
     * Fetches the membership goods (0 new user, 1 month, 2 half year, 3 year). Exactly one of the
     * consumers is called, on the main thread; errors come as an Exception with the server's
     * message.
     */
    public static void requestForMemberCoin(LifecycleTransformer transformer, Consumer<List<HttpCoin>> onSuccess, Consumer<Throwable> onError) {
        Observable<ResponseDataWrapper<List<HttpCoin>>> request = EllaHttpService.buildInterfaceImpl(ApiMember.class)
                .memberCoin(EllaHttpService.generateRequestBody(EllaHttpService.createReuestMap()));
        EllaHttpService.handleRequest(transformer, request, new HttpServiceCallBack<List<HttpCoin>>() {
            @Override
            public void onHttpServiceFinished(List<HttpCoin> coins) {
                try {
                    onSuccess.accept(coins);
                } catch (Exception e) {
                    // As with Rx's subscribe(onNext, onError): a failing consumer reports the error.
                    onHttpServiceError(-1, e.getMessage());
                }
            }

            @Override
            public void onHttpServiceError(int errorCode, String message) {
                try {
                    onError.accept(new Exception(message));
                } catch (Exception e) {
                    Log.e(TAG, "member coin error handler failed", e);
                }
            }
        });
    }

    private static SharedPreferences prefs() {
        return ApplicationHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
