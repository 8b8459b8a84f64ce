/*
 * Navigation hooks the host app supplies; BarrierModule.init stores one implementation and
 * getRouterService returns it. Only routerMemberBuyFragment returns a value, a DialogFragment.
 */
package com.quanozo.barrier;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.quanozo.project.base.tool.Callback;

public interface IRouterService {

    void routerLogin();

    void routerMainPage();

    void routerPicBookMain();

    void routerPicBook(String picbookCode, String bookCover, String ordercode);

    void routerMapListWithLexile();

    void routerMapList();

    void routerMemberBuy();

    void routerHybrid(String html);

    /**
     * 会员购买
     */
    DialogFragment routerMemberBuyFragment(Callback<Boolean> callback, boolean style, View v);
}
