/*
 * Implements the module's router interface for the example host by recording each navigation
 * request instead of opening a page. Every method appends a short text to the public requests
 * list, with any arguments joined by spaces, and writes it to the Android log under the tag
 * "Host". Only routerMemberBuyFragment returns a real object: the module's own membership dialog,
 * built from the given callback, style and view.
 */
package com.quanozo.barrier.example;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.quanozo.barrier.IRouterService;
import com.quanozo.barrier.course.ui.detail.MemberBuyDialogFragment;
import com.quanozo.project.base.tool.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's pages (login, main page, picture books, map list, membership, H5 pages) are not part
 * of this module: the example logs each request the host would serve.
 */
public class ExampleRouterService implements IRouterService {

    /**
     * Holds the requests in call order for whoever holds this instance to read; entries are only
     * added, never removed.
     */
    public final List<String> requests = new ArrayList<>();

    private void log(String request) {
        requests.add(request);
        Log.i("Host", request);
    }

    @Override
    public void routerLogin() {
        log("login");
    }

    @Override
    public void routerMainPage() {
        log("mainPage");
    }

    @Override
    public void routerPicBookMain() {
        log("picBookMain");
    }

    @Override
    public void routerPicBook(String picbookCode, String bookCover, String ordercode) {
        // String concatenation prints absent arguments as "null", e.g. three null arguments give
        // "picBook null null null".
        log("picBook " + picbookCode + " " + bookCover + " " + ordercode);
    }

    @Override
    public void routerMapListWithLexile() {
        log("mapListWithLexile");
    }

    @Override
    public void routerMapList() {
        log("mapList");
    }

    @Override
    public void routerMemberBuy() {
        log("memberBuy");
    }

    @Override
    public void routerHybrid(String html) {
        log("hybrid " + html);
    }

    @Override
    public DialogFragment routerMemberBuyFragment(Callback<Boolean> callback, boolean style, View v) {
        log("memberBuyFragment");
        // The request is logged first, then the dialog is built and returned unshown; showing it
        // is left to the caller.
        return MemberBuyDialogFragment.getInstance(callback, style, v);
    }
}
