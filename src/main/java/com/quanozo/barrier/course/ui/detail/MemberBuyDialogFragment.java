/*
 * Shows a full-screen, transparent-backed dialog where the user picks one of four membership tiers
 * and starts payment. Tier data comes from UserInfoProvider.requestForMemberCoin as a list indexed
 * by tier: 0 new user, 1 month, 2 half year, 3 year. The request runs in onActivityCreated and
 * again in each onResume, and it is bound to end at the host activity's pause. Each tier has a
 * normal layer and a selected layer holding the same texts, and selectType, set by a tap or by the
 * load result, decides which layer shows. Buying needs a loaded list and a logged-in user; it
 * closes the dialog and hands the chosen HttpCoin to ConfirmAndPayUtil.
 */
package com.quanozo.barrier.course.ui.detail;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.R;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.tool.Callback;
import com.quanozo.project.base.trade.ConfirmAndPayUtil;
import com.quanozo.project.base.trade.HttpCoin;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.Converter;
import com.quanozo.project.base.util.ToastUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class MemberBuyDialogFragment extends DialogFragment implements View.OnClickListener {

    private Callback<Boolean> mCallback;
    private FrameLayout flBuyNewUser;
    private RelativeLayout rlBuyNewUser;
    private TextView tvNewUserTip;
    private TextView tvBuyNewUser;
    private RelativeLayout rlBuyNewUserSelect;

    /**
     * Each paid tier has a normal layout and a Select layout, each with its own tip, price,
     * validity and discount views; both sets get identical text on load, so changing the selection
     * only swaps visibility and never refills text.
     */
    private FrameLayout flBuyMonth;
    private RelativeLayout rlBuyMonth;
    private TextView tvMonthTip;
    private TextView tvMonthValue;
    private TextView tvMonthValidTime;
    private TextView tvMonthDiscount;
    private RelativeLayout rlBuyMonthSelect;
    private TextView tvMonthTipSelect;
    private TextView tvMonthValueSelect;
    private TextView tvMonthValidTimeSelect;
    private TextView tvMonthDiscountSelect;

    private FrameLayout flBuyHalfYear;
    private RelativeLayout rlBuyHalfYear;
    private TextView tvHalfYearTip;
    private TextView tvHalfYearValue;
    private TextView tvHalfYearValidTime;
    private TextView tvHalfYearDiscount;
    private RelativeLayout rlBuyHalfYearSelect;
    private TextView tvHalfYearTipSelect;
    private TextView tvHalfYearValueSelect;
    private TextView tvHalfYearValidTimeSelect;
    private TextView tvHalfYearDiscountSelect;

    private FrameLayout flBuyYear;
    private RelativeLayout rlBuyYear;
    private TextView tvYearTip;
    private TextView tvYearValue;
    private TextView tvYearValidTime;
    private TextView tvYearDiscount;
    private RelativeLayout rlBuyYearSelect;
    private TextView tvYearTipSelect;
    private TextView tvYearValueSelect;
    private TextView tvYearValidTimeSelect;
    private TextView tvYearDiscountSelect;

    private TextView tvBuy;
    private TextView tvInvite;
    private ImageView ivClose;
    private LinearLayout llBuyTypeSelect;
    private TextView tvMemberTip;
    /**
     * Index into mHttpCoins and case of updateSelectBuyType, from 0 to 3; it starts at 1 but each
     * successful load overwrites it with 0 or 3.
     */
    private int selectType = 1;
    /**
     * Read from the arguments in onActivityCreated; it decides whether the new-user tile is shown
     * and which tier is preselected.
     */
    private boolean isNewMember = false;
    /**
     * Null until the first successful load; while null, the buy button does nothing for a
     * logged-in user.
     */
    private List<HttpCoin> mHttpCoins;
    /**
     * Anchor view for the pay UI; when null, buyMember uses the activity's decor view instead.
     */
    private View mRootView;

    /**
     * 购买类型:
     * 0- 新人
     * 1- 月卡
     * 2- 半年卡
     * 3- 年卡
     */
    public static MemberBuyDialogFragment getInstance(Callback<Boolean> callback, boolean isNewMember, View rootView) {
        // isNewMember travels in the arguments, so a fragment rebuilt by the system keeps it. The
        // callback and root view are plain fields and come back null; the pay flow then uses the
        // activity's own root view.
        MemberBuyDialogFragment dialogFragment = new MemberBuyDialogFragment();
        dialogFragment.mCallback = callback;
        Bundle args = new Bundle();
        args.putBoolean("isNewMember", isNewMember);
        dialogFragment.setArguments(args);
        dialogFragment.mRootView = rootView;
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The dialog exists by now, and its content view is set right after this returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_member_buy,container, false);
        flBuyNewUser = (FrameLayout) view.findViewById(R.id.flBuyNewUser);
        rlBuyNewUser = (RelativeLayout) view.findViewById(R.id.rlBuyNewUser);
        tvNewUserTip = (TextView) view.findViewById(R.id.tvNewUserTip);
        tvBuyNewUser = (TextView) view.findViewById(R.id.tvBuyNewUser);
        rlBuyNewUserSelect = (RelativeLayout) view.findViewById(R.id.rlBuyNewUserSelect);
        // Listeners sit on the outer FrameLayout of each tile, so a tap on either its normal or
        // its selected layer reaches onClick with the FrameLayout's id.
        flBuyNewUser.setOnClickListener(this);
        flBuyMonth = (FrameLayout) view.findViewById(R.id.flBuyMonth);
        rlBuyMonth = (RelativeLayout) view.findViewById(R.id.rlBuyMonth);
        tvMonthTip = (TextView) view.findViewById(R.id.tvMonthTip);
        tvMonthValue = (TextView) view.findViewById(R.id.tvMonthValue);
        tvMonthValidTime = (TextView) view.findViewById(R.id.tvMonthValidTime);
        tvMonthDiscount = (TextView) view.findViewById(R.id.tvMonthDiscount);
        rlBuyMonthSelect = (RelativeLayout) view.findViewById(R.id.rlBuyMonthSelect);
        tvMonthTipSelect = (TextView) view.findViewById(R.id.tvMonthTipSelect);
        tvMonthValueSelect = (TextView) view.findViewById(R.id.tvMonthValueSelect);
        tvMonthValidTimeSelect = (TextView) view.findViewById(R.id.tvMonthValidTimeSelect);
        tvMonthDiscountSelect = (TextView) view.findViewById(R.id.tvMonthDiscountSelect);
        flBuyMonth.setOnClickListener(this);
        flBuyHalfYear = (FrameLayout) view.findViewById(R.id.flBuyHalfYear);
        rlBuyHalfYear = (RelativeLayout) view.findViewById(R.id.rlBuyHalfYear);
        tvHalfYearTip = (TextView) view.findViewById(R.id.tvHalfYearTip);
        tvHalfYearValue = (TextView) view.findViewById(R.id.tvHalfYearValue);
        tvHalfYearValidTime = (TextView) view.findViewById(R.id.tvHalfYearValidTime);
        tvHalfYearDiscount = (TextView) view.findViewById(R.id.tvHalfYearDiscount);
        rlBuyHalfYearSelect = (RelativeLayout) view.findViewById(R.id.rlBuyHalfYearSelect);
        tvHalfYearTipSelect = (TextView) view.findViewById(R.id.tvHalfYearTipSelect);
        tvHalfYearValueSelect = (TextView) view.findViewById(R.id.tvHalfYearValueSelect);
        tvHalfYearValidTimeSelect = (TextView) view.findViewById(R.id.tvHalfYearValidTimeSelect);
        tvHalfYearDiscountSelect = (TextView) view.findViewById(R.id.tvHalfYearDiscountSelect);
        flBuyHalfYear.setOnClickListener(this);
        flBuyYear = (FrameLayout) view.findViewById(R.id.flBuyYear);
        rlBuyYear = (RelativeLayout) view.findViewById(R.id.rlBuyYear);
        tvYearTip = (TextView) view.findViewById(R.id.tvYearTip);
        tvYearValue = (TextView) view.findViewById(R.id.tvYearValue);
        tvYearValidTime = (TextView) view.findViewById(R.id.tvYearValidTime);
        tvYearDiscount = (TextView) view.findViewById(R.id.tvYearDiscount);
        rlBuyYearSelect = (RelativeLayout) view.findViewById(R.id.rlBuyYearSelect);
        tvYearTipSelect = (TextView) view.findViewById(R.id.tvYearTipSelect);
        tvYearValueSelect = (TextView) view.findViewById(R.id.tvYearValueSelect);
        tvYearValidTimeSelect = (TextView) view.findViewById(R.id.tvYearValidTimeSelect);
        tvYearDiscountSelect = (TextView) view.findViewById(R.id.tvYearDiscountSelect);
        flBuyYear.setOnClickListener(this);
        // llBuyTypeSelect is made visible when tier data loads and hidden when the request fails.
        tvMemberTip = (TextView) view.findViewById(R.id.tvMemberTip);
        llBuyTypeSelect = (LinearLayout) view.findViewById(R.id.llBuyTypeSelect);
        tvBuy = (TextView) view.findViewById(R.id.tvBuy);
        tvInvite = (TextView) view.findViewById(R.id.tvInvite);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        tvBuy.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        return view;
    }

    /**
     * 透明背景，全屏显示
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is read before the first request, so the load callback sees the right value
        // when it picks the default tier.
        if (getArguments() != null) {
            isNewMember = getArguments().getBoolean("isNewMember");
        }

        // 调整透明度
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window changes go after super.onActivityCreated, when the dialog and its window exist;
        // MATCH_PARENT on both axes makes the transparent window cover the screen.
        getDialog().getWindow()
                   .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getMemberConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is bound to end at the activity's PAUSE, so a request cut off by a pause is
        // replaced here; each answer also resets the selected tier to its default.
        getMemberConfig();
    }

    private void getMemberConfig() {
        if (getActivity() != null) {
            // getActivity() is cast straight to EllaBaseActivity, so the host activity must be
            // one, or this throws ClassCastException.
            LifecycleTransformer lifecycleTransformer = ((EllaBaseActivity) getActivity()).bindUntilEvent(
                    ActivityEvent.PAUSE);
            UserInfoProvider.requestForMemberCoin(lifecycleTransformer, httpCoins -> {
                // A dialog closed before the answer came has no context left to show it in.
                if (httpCoins != null && isAdded()) {
                    llBuyTypeSelect.setVisibility(View.VISIBLE);
                    mHttpCoins = httpCoins;
                    // The list must hold at least four entries in tier order, the same order
                    // buyMember uses when it indexes by selectType; a shorter list throws
                    // IndexOutOfBoundsException.
                    HttpCoin yearCoin = httpCoins.get(3);
                    HttpCoin halfYearCoin = httpCoins.get(2);
                    HttpCoin monthCoin = httpCoins.get(1);
                    HttpCoin newCoin = httpCoins.get(0);
                    String[] yearDes = splitCoinDesc(yearCoin.coinDesc);
                    String[] halfYearDes = splitCoinDesc(halfYearCoin.coinDesc);
                    String[] monthDes = splitCoinDesc(monthCoin.coinDesc);
                    String[] newDes = splitCoinDesc(newCoin.coinDesc);
                    // The price is cut at its first '.', so "68.00" gives index 2, then "68",
                    // shown as "¥68"; a price with no '.' makes indexOf return -1 and substring
                    // throw.
                    String yearValue = yearCoin.goodsPrice.substring(0, yearCoin.goodsPrice.indexOf("."));
                    String halfYearValue = halfYearCoin.goodsPrice.substring(0, halfYearCoin.goodsPrice.indexOf("."));
                    String monthValue = monthCoin.goodsPrice.substring(0, monthCoin.goodsPrice.indexOf("."));
                    tvYearTip.setText(yearCoin.priceContent);
                    tvYearValue.setText("¥" + yearValue);
                    tvYearDiscount.setText(yearDes[0]);
                    tvYearValidTime.setText(yearDes[1]);
                    tvYearTipSelect.setText(yearCoin.priceContent);
                    tvYearValueSelect.setText("¥" + yearValue);
                    tvYearDiscountSelect.setText(yearDes[0]);
                    tvYearValidTimeSelect.setText(yearDes[1]);
                    tvHalfYearTip.setText(halfYearCoin.priceContent);
                    tvHalfYearValue.setText("¥" + halfYearValue);
                    tvHalfYearDiscount.setText(halfYearDes[0]);
                    tvHalfYearValidTime.setText(halfYearDes[1]);
                    tvHalfYearTipSelect.setText(halfYearCoin.priceContent);
                    tvHalfYearValueSelect.setText("¥" + halfYearValue);
                    tvHalfYearDiscountSelect.setText(halfYearDes[0]);
                    tvHalfYearValidTimeSelect.setText(halfYearDes[1]);
                    tvMonthTip.setText(monthCoin.priceContent);
                    tvMonthValue.setText("¥" + monthValue);
                    tvMonthDiscount.setText(monthDes[0]);
                    tvMonthValidTime.setText(monthDes[1]);
                    tvMonthTipSelect.setText(monthCoin.priceContent);
                    tvMonthValueSelect.setText("¥" + monthValue);
                    tvMonthDiscountSelect.setText(monthDes[0]);
                    tvMonthValidTimeSelect.setText(monthDes[1]);
                    tvNewUserTip.setText(newCoin.priceContent);
                    // The new-user tile shows the two description parts on two lines inside one
                    // text view.
                    SpannableString spanString = new SpannableString(newDes[0] + "\n" + newDes[1]);
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan(Converter.dip2px(getContext(), 25));
                    // Only the first two characters of newDes[0] (fewer when it is shorter) are set
                    // to 25dp (converted to px). The rest keeps the view's own size.
                    spanString.setSpan(span, 0, Math.min(2, newDes[0].length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvBuyNewUser.setText(spanString);
                    // A new member sees the new-user tile preselected; anyone else has that tile
                    // removed from layout and the year tier preselected.
                    if (isNewMember) {
                        tvMemberTip.setText("还不是闯关会员，无法开始闯关");
                        flBuyNewUser.setVisibility(View.VISIBLE);
                        selectType = 0;
                    } else {
                        tvMemberTip.setText("会员过期，无法闯关");
                        flBuyNewUser.setVisibility(View.GONE);
                        selectType = 3;
                    }
                    // This runs after every successful load, so a tier the user picked before a
                    // pause and resume is replaced by the default.
                    updateSelectBuyType(selectType);
                }
            }, throwable -> {
                // On failure the error message is shown as a centered toast and the tier list is
                // hidden; mHttpCoins keeps any list loaded earlier.
                ToastUtils.showCenterToast(throwable.getMessage());
                llBuyTypeSelect.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Returns the "-"-separated parts, so "a-b" gives {"a", "b"}. A text that is empty or all
     * digits has no parts and gives {text, ""}.
     */
    private String[] splitCoinDesc(String coinDesc) {
        // Callers read index 1 of the result, so a text that is not all digits needs at least one
        // "-"; "a-b-c" gives three parts and only the first two are used.
        if (!TextUtils.isDigitsOnly(coinDesc)) {
            return coinDesc.split("-");
        }
        return new String[]{coinDesc, ""};
    }

    @Override
    public void onClick(View v) {
        // Tile taps only change selectType and redraw; ivClose and tvInvite both just dismiss the
        // dialog.
        if (v.getId() == R.id.ivClose) {
            dismiss();
        } else if (v.getId() == R.id.flBuyNewUser) {
            selectType = 0;
            updateSelectBuyType(selectType);
        } else if (v.getId() == R.id.flBuyMonth) {
            selectType = 1;
            updateSelectBuyType(selectType);
        } else if (v.getId() == R.id.flBuyHalfYear) {
            selectType = 2;
            updateSelectBuyType(selectType);
        } else if (v.getId() == R.id.flBuyYear) {
            selectType = 3;
            updateSelectBuyType(selectType);
        } else if (v.getId() == R.id.tvBuy) {
            // The buy tap needs login first and then a loaded list; a logged-in tap before data
            // arrives does nothing and leaves the dialog open.
            if (UserInfoProvider.isLogin()) {
                if (mHttpCoins != null) {
                    dismiss();
                    buyMember(selectType);
                }
            } else {
                // A tap while logged out opens login through the router service and leaves this
                // dialog open.
                BarrierModule.getRouterService().routerLogin();
            }
        } else if (v.getId() == R.id.tvInvite) {
            dismiss();
        }
    }

    /**
     * Walks down the ContextWrapper chain through getBaseContext until it reaches an
     * EllaBaseActivity; it returns null for a null context or when the chain ends at a context
     * that is not a wrapper.
     */
    private static EllaBaseActivity findEllaBaseActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof EllaBaseActivity) {
            return (EllaBaseActivity) context;
        } else if (context instanceof ContextWrapper) {
            return findEllaBaseActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    private void buyMember(int selectBuyType) {
        // selectType is used as the list index, so 0 to 3 map to new user, month, half year and
        // year; the flag is set on the list's own entry and stays set afterwards.
        HttpCoin httpCoin = mHttpCoins.get(selectBuyType);
        httpCoin.isMapMemberCoin = true;
        // ConfirmAndPayUtil gets the activity and an anchor view: the root view passed to
        // getInstance, or else the activity window's decor view.
        ConfirmAndPayUtil.show(getActivity(), mRootView != null ? mRootView : getActivity().getWindow().getDecorView(), httpCoin);
    }


    private void updateSelectBuyType(int type) {
        // Each case marks one tile as selected and the other three as unselected; a value outside
        // 0 to 3 changes nothing.
        switch (type) {
            case 0:
                selectNewUser(true);
                selectMonth(false);
                selectHalfYear(false);
                selectYear(false);
                break;
            case 1:
                selectNewUser(false);
                selectMonth(true);
                selectHalfYear(false);
                selectYear(false);
                break;
            case 2:
                selectNewUser(false);
                selectMonth(false);
                selectHalfYear(true);
                selectYear(false);
                break;
            case 3:
                selectNewUser(false);
                selectMonth(false);
                selectHalfYear(false);
                selectYear(true);
                break;
        }
    }

    private void selectNewUser(boolean isSelect) {
        if (isSelect) {
            // Unlike the paid tiers, the normal new-user layout stays visible in both states, and
            // only its select layer is shown or removed.
            rlBuyNewUser.setVisibility(View.VISIBLE);
            rlBuyNewUserSelect.setVisibility(View.VISIBLE);
        } else {
            rlBuyNewUser.setVisibility(View.VISIBLE);
            rlBuyNewUserSelect.setVisibility(View.GONE);
        }
    }

    private void selectMonth(boolean isSelect) {
        if (isSelect) {
            // A selected tier hides its normal layout and shows its select layout; an unselected
            // tier does the reverse, so exactly one of the two is visible.
            rlBuyMonth.setVisibility(View.GONE);
            rlBuyMonthSelect.setVisibility(View.VISIBLE);
        } else {
            rlBuyMonth.setVisibility(View.VISIBLE);
            rlBuyMonthSelect.setVisibility(View.GONE);
        }
    }

    private void selectHalfYear(boolean isSelect) {
        if (isSelect) {
            // Same swap as the month tier, applied to the half-year layouts.
            rlBuyHalfYear.setVisibility(View.GONE);
            rlBuyHalfYearSelect.setVisibility(View.VISIBLE);
        } else {
            rlBuyHalfYear.setVisibility(View.VISIBLE);
            rlBuyHalfYearSelect.setVisibility(View.GONE);
        }
    }

    private void selectYear(boolean isSelect) {
        if (isSelect) {
            // Same swap as the month tier, applied to the year layouts.
            rlBuyYear.setVisibility(View.GONE);
            rlBuyYearSelect.setVisibility(View.VISIBLE);
        } else {
            rlBuyYear.setVisibility(View.VISIBLE);
            rlBuyYearSelect.setVisibility(View.GONE);
        }
    }
}
