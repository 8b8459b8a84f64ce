/*
 * Exercises MemberBuyDialogFragment as shown over the launch page of map 12's mission 1201. It
 * checks the goods cards and new-user offer filled from the server, picking a card, and buying
 * through ConfirmAndPayUtil. It also covers the signed-out and offline cases, descriptions without
 * a dash, and the dialog rebuilt after the activity is recreated. Dialogs are looked up by
 * fragment tag. waitForGoods treats a non-empty year price as loaded goods, and paidLog reads the
 * last ConfirmAndPayUtil log line to tell whether a purchase reached payment.
 */
package com.quanozo.barrier.course.ui.detail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.exam.bean.HttpExamMissionTestInfo;
import com.quanozo.barrier.exam.biz.BizCourseExam;
import com.quanozo.project.base.user.UserInfoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The membership offer as the launch page opens it for a non-member on a non-free map, and as the
 * host opens it for a lapsed member.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberBuyDialogFragmentTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void nonMemberPicksAGoodsAndBuyingLeavesHimANonMember() {
        // Passing map 11 first opens 1201, so start reaches the membership check instead of the
        // locked-mission toast.
        passMap11();
        CourseMissionLuanchLandActivity page = launchPage(1201);
        MainThread.until(() -> page.findViewById(R.id.tvStartMission).isEnabled());
        // The dialog loads the goods twice (onActivityCreated, onResume): both answers land before
        // the pick, so the second doesn't undo it.
        Backend.onCallingThread(() -> {
            page.findViewById(R.id.tvStartMission).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        });
        // The tag member_buy is the one the launch page gives the dialog it opens from start.
        MemberBuyDialogFragment dialog = waitForGoods(page, "member_buy");

        assertEquals("还不是闯关会员，无法开始闯关", text(dialog, R.id.tvMemberTip));
        assertEquals("新用户首月", text(dialog, R.id.tvNewUserTip));
        // The new-user card joins the discount and the period with a newline.
        assertEquals("5折\n1个月", text(dialog, R.id.tvBuyNewUser));
        assertEquals("月卡 ¥30 9折 1个月", card(dialog, R.id.tvMonthTip, R.id.tvMonthValue, R.id.tvMonthDiscount, R.id.tvMonthValidTime));
        assertEquals("半年卡 ¥118 8.5折 6个月", card(dialog, R.id.tvHalfYearTip, R.id.tvHalfYearValue, R.id.tvHalfYearDiscount, R.id.tvHalfYearValidTime));
        // The year card is read from its Select views, while the month and half-year cards are
        // read from their plain views.
        assertEquals("年卡 ¥198 7.5折 12个月", card(dialog, R.id.tvYearTipSelect, R.id.tvYearValueSelect, R.id.tvYearDiscountSelect, R.id.tvYearValidTimeSelect));
        // For a non-member, the new-user card starts out selected.
        assertTrue(shown(dialog, R.id.rlBuyNewUserSelect));

        // Tapping the year frame shows only the year's selected layout and hides its plain one.
        // The other three selected layouts are all hidden.
        click(dialog, R.id.flBuyYear);
        assertTrue(shown(dialog, R.id.rlBuyYearSelect) && !shown(dialog, R.id.rlBuyYear));
        assertFalse(shown(dialog, R.id.rlBuyNewUserSelect) || shown(dialog, R.id.rlBuyMonthSelect) || shown(dialog, R.id.rlBuyHalfYearSelect));

        // Buying closes the dialog, shows that payment is unavailable and logs VIP_YEAR last. The
        // user stays a non-member, so start brings the dialog back.
        click(dialog, R.id.tvBuy);
        MainThread.until(() -> page.getSupportFragmentManager().findFragmentByTag("member_buy") == null);
        assertEquals("支付暂不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(paidLog().endsWith("VIP_YEAR"));
        assertFalse(EllaBusinessUtil.isVipAvailable(page));
        page.findViewById(R.id.tvStartMission).performClick();
        assertNotNull(waitForGoods(page, "member_buy"));
    }

    @Test
    public void lapsedMemberSignedOutUserAndNoGoods() {
        CourseMissionLuanchLandActivity page = launchPage(1201);
        // Opened through the router with false, the dialog uses the lapsed-member wording: no
        // new-user card, and the year card selected.
        BarrierModule.getRouterService().routerMemberBuyFragment(null, false, page.getWindow().getDecorView())
                .show(page.getSupportFragmentManager(), "lapsed");
        MemberBuyDialogFragment lapsed = waitForGoods(page, "lapsed");
        assertEquals("会员过期，无法闯关", text(lapsed, R.id.tvMemberTip));
        assertFalse(shown(lapsed, R.id.flBuyNewUser));
        assertTrue(shown(lapsed, R.id.rlBuyYearSelect) && !shown(lapsed, R.id.rlBuyMonthSelect));

        // When signed out, buy makes the host request login as its last request, and the dialog
        // stays with nothing paid.
        UserInfoProvider.signOut();
        click(lapsed, R.id.tvBuy);
        assertEquals("login", backend.host().requests.get(backend.host().requests.size() - 1));
        assertTrue(lapsed.isAdded());
        assertEquals("", paidLog());

        // With the server stopped the goods never load, so waitForGoods would never finish. This
        // dialog is instead looked up after any toast appears, and its goods type row stays
        // hidden.
        backend.server.stop();
        MemberBuyDialogFragment.getInstance(null, true, page.getWindow().getDecorView())
                .show(page.getSupportFragmentManager(), "offline");
        MainThread.until(() -> ShadowToast.shownToastCount() > 0);
        MemberBuyDialogFragment offline = (MemberBuyDialogFragment) page.getSupportFragmentManager().findFragmentByTag("offline");
        assertFalse(shown(offline, R.id.llBuyTypeSelect));
        // Even signed in again, buy with no goods keeps the dialog open and pays nothing.
        UserInfoProvider.signIn("u1001", "t-u1001");
        click(offline, R.id.tvBuy);
        assertTrue(offline.isAdded());
        assertEquals("", paidLog());
    }

    @Test
    public void offerTakesPlainDescriptionsAndStaysForANewMemberWhenRebuilt() throws Exception {
        // Descriptions with no "-" in them: empty, and digits only.
        backend.restart(data -> {
            // goods[0] gets an empty coinDesc and goods[3] the digits 12. The asserts below show
            // goods[3] as the year card (discount 12, empty valid time) and goods[0] as the
            // new-user text, which is only the newline between two empty parts.
            data.getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("coinDesc", "");
            data.getAsJsonArray("goods").get(3).getAsJsonObject().addProperty("coinDesc", "12");
        });
        ActivityController<CourseMissionLuanchLandActivity> page = Robolectric.buildActivity(CourseMissionLuanchLandActivity.class,
                new Intent().putExtra("mapId", 12L).putExtra("missionId", 1201L)).setup();
        // getInstance with true shows the offer as to a new member.
        MemberBuyDialogFragment.getInstance(null, true, page.get().getWindow().getDecorView())
                .show(page.get().getSupportFragmentManager(), "new");
        MemberBuyDialogFragment dialog = waitForGoods(page.get(), "new");
        assertEquals("12", text(dialog, R.id.tvYearDiscount));
        assertEquals("", text(dialog, R.id.tvYearValidTime));
        assertEquals("\n", text(dialog, R.id.tvBuyNewUser));

        // Turned: the system rebuilds the dialog, which still speaks to a new member.
        page.recreate();
        // After recreate, the dialog is found again under the same tag and keeps the new-member
        // tip and the new-user card.
        MemberBuyDialogFragment rebuilt = waitForGoods(page.get(), "new");
        assertEquals("还不是闯关会员，无法开始闯关", text(rebuilt, R.id.tvMemberTip));
        assertTrue(shown(rebuilt, R.id.flBuyNewUser));
    }

    /** Passes every mission of map 11 on the server, which opens map 12's first mission. */
    private static void passMap11() {
        // 1102 is one stone short: the server gives it.
        Backend.<Boolean>answer(callBack -> BizCourse.getInstance().missionSendPower("1102", callBack));
        // id is effectively final in each pass of the enhanced for, so the lambda can capture it.
        // 1103 is answered through the exam test info below.
        for (long id : new long[]{1101, 1102, 1104}) {
            Backend.<HttpCourseMissionResult>answer(callBack -> BizCourse.getInstance().getCourseMissionResult(null, id, 1, callBack));
        }
        Backend.<HttpExamMissionTestInfo>answer(callBack -> BizCourseExam.getInstance().getExamMissionTestInfo(null, 1103, "exam", "u1001", callBack));
    }

    /** The launch page for a mission on map 12, opened with the extras the module's skip() puts. */
    private static CourseMissionLuanchLandActivity launchPage(long missionId) {
        // The intent holds only mapId 12 and the mission id, with nothing about progress on map
        // 11.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseMissionLuanchLandActivity.class)
                .putExtra("mapId", 12L).putExtra("missionId", missionId);
        return Robolectric.buildActivity(CourseMissionLuanchLandActivity.class, intent).setup().get();
    }

    private static MemberBuyDialogFragment waitForGoods(CourseMissionLuanchLandActivity page, String tag) {
        // The dialog must exist, have a view and show a year price. The fragment is looked up
        // again afterwards because the lambda cannot return it.
        MainThread.until(() -> {
            MemberBuyDialogFragment f = (MemberBuyDialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && text(f, R.id.tvYearValue).length() > 0;
        });
        return (MemberBuyDialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String paidLog() {
        // Keeps only the last message logged under ConfirmAndPayUtil, or "" when nothing was
        // logged.
        String last = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConfirmAndPayUtil")) {
            last = item.msg;
        }
        return last;
    }

    private static void click(MemberBuyDialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        // Idling the main looper after the click lets work the click posted run before the next
        // assert.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean shown(MemberBuyDialogFragment dialog, int id) {
        return dialog.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(MemberBuyDialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private static String card(MemberBuyDialogFragment dialog, int tip, int value, int discount, int validTime) {
        // Joins tip, price, discount and valid time with spaces, for example 月卡 ¥30 9折 1个月.
        return text(dialog, tip) + " " + text(dialog, value) + " " + text(dialog, discount) + " " + text(dialog, validTime);
    }
}
