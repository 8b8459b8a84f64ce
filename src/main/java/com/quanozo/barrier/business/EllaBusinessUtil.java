/*
 * Static helpers for the mission flow: checks that decide whether a mission is free or whether the
 * user must be graded first, a trimmer for English display names, and navigation to the next
 * mission. When there is no next mission, the navigation instead goes to membership purchase or
 * grading. Grading state comes from UserInfoProvider.getUserLevel, and both methods here that read
 * it treat null, empty or "0" as ungraded. The bean overload of skip handles the no-next-mission
 * case itself and otherwise hands off to the primitive overload, which picks an ARouter
 * destination from the cross-map flag and the mission type.
 */
package com.quanozo.barrier.business;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanozo.barrier.ARouterConfig;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.INextMissionBean;
import com.quanozo.project.base.tool.Callback;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 闯关相关工具类
 */
public class EllaBusinessUtil {

    /**
     * Mission indices up to and including 3 can be free, because isMissionFree tests <= this
     * value; forced grading starts at the next index, 4.
     */
    public static final int MISSION_FREE_INDEX = 3;
    public static final int MISSION_FORCE_PINGCE_INDEX = MISSION_FREE_INDEX + 1;
    /**
     * Caps for cutEnName, counted in Java chars rather than code points: 11 for names with no
     * Chinese character, 8 as soon as one Chinese character appears.
     */
    public static final int MAX_NAME_WITHOUT_CHINESE_LENGTH = 11;
    public static final int MAX_NAME_WITH_CHINESE_LENGTH = 8;

    /**
     * All three conditions must hold. First, the map code must equal the level code, or the map
     * must be ungraded (null, empty or "0") while the level code is "1". Second, levelOrder must
     * be 1. Third, missionIndex must be at most 3. Example: ("", "1", 1, 3) is free, but ("", "1",
     * 1, 4) and ("", "1", 2, 0) are not.
     */
    public static boolean isMissionFree(String currentMapCode, String lexileLevelCode, int levelOrder, int missionIndex) {
        return ((TextUtils.equals(currentMapCode, lexileLevelCode)
                || ((TextUtils.isEmpty(currentMapCode) || "0".equals(currentMapCode)) && "1".equals(lexileLevelCode))
        )        // 等级一致或者没分级但体系是默认体系
                && levelOrder == 1
                && missionIndex <= MISSION_FREE_INDEX);
    }

    // 从{@link #MISSION_FORCE_PINGCE_INDEX}开始，未分级时需强制分级
    public static boolean isMissionForcePingce(int missionIndex) {
        // The level is read on every call, so a grading stored through UserInfoProvider counts on
        // the next check. Example: level "0" with missionIndex 4 returns true; the same level with
        // index 3 returns false.
        String userLevel = UserInfoProvider.getUserLevel();
        return (TextUtils.isEmpty(userLevel) || TextUtils.equals("0", userLevel))
                && missionIndex >= MISSION_FORCE_PINGCE_INDEX;
    }

    @NonNull
    public static String cutEnName(String enName, String defaultEnName) {
        if (!TextUtils.isEmpty(enName)) {
            boolean isContainChinese = isContainChinese(enName);
            if (isContainChinese && enName.length() > MAX_NAME_WITH_CHINESE_LENGTH) {
                return enName.substring(0, MAX_NAME_WITH_CHINESE_LENGTH) + "...";
            } else if (!isContainChinese && enName.length() > MAX_NAME_WITHOUT_CHINESE_LENGTH) {
                return enName.substring(0, MAX_NAME_WITHOUT_CHINESE_LENGTH) + "...";
            } else {
                return enName;
            }
        } else {
            return defaultEnName;
        }
    }

    /**
     * True when any character falls in U+4E00 to U+9FA5, the common CJK ideograph block; find()
     * scans the whole string, so the position of the character does not matter.
     */
    private static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    public static boolean isVipAvailable(Context context) {
        return UserInfoProvider.isVipAvailable();
    }

    /**
     * 是否可跳转
     *
     * @param iNextMissionBean 下一个任务
     */
    public static boolean canSkip(long currentMapId, INextMissionBean iNextMissionBean, boolean finishToMapMission) {
        // Returns true exactly when a next mission exists. The null case is handled by skip, which
        // routes to purchase or grading instead of a mission.
        if (iNextMissionBean == null) {
            if (!UserInfoProvider.isVipAvailable()) {
                return false;
            } else {
                return false;
            }
        }
        // 有下一个任务，可跳转
        return true;
    }

    /**
     * @param iNextMissionBean 数据
     * @param finishToMapMission 为true时跳转携带isClose
     * @param buyMembery 买会员Callback
     * @param pingce 从地图列表分级Callback
     * @param doAfterSkip 跳转前动作
     */
    public static void skip(long currentMapId, INextMissionBean iNextMissionBean,
            boolean finishToMapMission,
            Callback buyMembery,
            Callback pingce,
            Callback doAfterSkip) {
        // With no next mission, a non-member is sent to buy membership first, and a member is sent
        // to grading only while still ungraded. A graded member gets no navigation and no
        // callback.
        if (iNextMissionBean == null) {
            if (!UserInfoProvider.isVipAvailable()) {
                // 未购买会员，跳转买会员页
                if (buyMembery != null) {
                    buyMembery.callback(null);
                } else {
                    BarrierModule.getRouterService().routerMemberBuy();
                }
            } else {
                // 已购买会员
                String userLevel = UserInfoProvider.getUserLevel();
                // Same ungraded rule as isMissionForcePingce: null, empty or "0" means not graded.
                boolean isPingced = !TextUtils.isEmpty(userLevel) && !"0".equals(userLevel);
                if (!isPingced) {
                    // 未分级
                    if (pingce == null) {
                        BarrierModule.getRouterService().routerMapListWithLexile();
                    } else {
                        pingce.callback(null);
                    }
                }
            }
        } else {
            // doAfterSkip runs synchronously before the navigation call below, and is never called
            // on the null-bean paths above.
            if (doAfterSkip != null) {
                doAfterSkip.callback(null);
            }
            // Unpacks the bean's map id, cross-map flag, mission id, type and code into the
            // primitive overload; currentMapId and finishToMapMission pass through unchanged.
            skip(currentMapId,
                    iNextMissionBean.getMapId(),
                    iNextMissionBean.isCrossMap(),
                    iNextMissionBean.getMissionId(),
                    iNextMissionBean.getMissionType(),
                    iNextMissionBean.getMissionCode(),
                    finishToMapMission);
        }
    }

    /**
     * 小关直接跳转课程，跨级则跳到关卡列表
     * @param currentMapId 当前mapId
     * @param nextMapId 下一个关卡mapId
     * @param isCrossMap 是否跨级
     * @param missionId 课程id
     * @param missionType 课程type
     * @param missionCode 课程code
     * @param finishToMapMission 为true时跳转携带isClose
     */
    public static void skip(long currentMapId, long nextMapId, boolean isCrossMap,
            long missionId, int missionType, String missionCode,
            boolean finishToMapMission) {
        // A cross-map jump ignores missionType, missionId and missionCode, and opens the mission
        // list of nextMapId instead of a mission page.
        if (isCrossMap) {
            ARouter.getInstance()
                    .build(ARouterConfig.MAP_MISSION_LIST)
                    .withLong("mapId", nextMapId)
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .navigation();
        } else {
            // uri stays null for unsupported types, and the isEmpty check below turns that into a
            // toast instead of a navigation.
            String uri = null;
            final Bundle jumpBundle = new Bundle();
            // Types 0 and 1 share the course launcher, 3 opens the exam start page and also needs
            // missionCode, and 4 opens the grading page. Type 2 and any other value hit default.
            // Every route here carries currentMapId, because the next mission is in the same map.
            switch (missionType) {
                case 0:
                case 1:
                    uri = ARouterConfig.LEXILE_MISSION_COURSE_LUANCH_LAND;
                    jumpBundle.putLong("mapId", currentMapId);
                    jumpBundle.putLong("missionId", missionId);
                    if (finishToMapMission) {
                        jumpBundle.putBoolean("isClose", true);
                    }
                    break;
                case 3:
                    uri = ARouterConfig.LEXILE_MISSION_EXAM_START;
                    jumpBundle.putLong("mapId", currentMapId);
                    jumpBundle.putLong("missionId", missionId);
                    jumpBundle.putString("missionCode", missionCode);
                    if (finishToMapMission) {
                        jumpBundle.putBoolean("isClose", true);
                    }
                    break;
                case 4:
                    uri = ARouterConfig.LEXILE_RANK_LEVEL;
                    jumpBundle.putLong("mapId", currentMapId);
                    jumpBundle.putLong("missionId", missionId);
                    // The grading page reached as a mission gets rankLevelType 1 and jsSkipType 4.
                    // routerLexileRankLevel opens the same page with 0 and 0 and with isClose
                    // always set.
                    jumpBundle.putInt("rankLevelType", 1);
                    jumpBundle.putInt("jsSkipType", 4);
                    if (finishToMapMission) {
                        jumpBundle.putBoolean("isClose", true);
                    }
                    break;
                default:
                    break;
            }
            // The route string is parsed as a Uri and the whole bundle is attached, so the keys
            // put above must match what each target page reads.
            if (!TextUtils.isEmpty(uri)) {
                ARouter.getInstance()
                        .build(Uri.parse(uri))
                        .with(jumpBundle)
                        .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        .navigation();
            } else {
                ToastUtils.showCenterToast("暂不支持本课程类型");
            }
        }
    }

    /**
     * 跳转分级页
     */
    public static void routerLexileRankLevel() {
        // Opens the grading page outside the mission flow. Here isClose is always true, whereas
        // skip adds it only when finishToMapMission is set.
        ARouter.getInstance()
                .build(Uri.parse(ARouterConfig.LEXILE_RANK_LEVEL))
                .withInt("rankLevelType", 0)
                .withInt("jsSkipType", 0)
                .withBoolean("isClose", true)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

}
