// Stand-in for the picture-book reader's BookReader (the reader is not available here):
// opens a blank BookReaderActivity and records what the module asked of it.
package com.quanozo.project.ellareader.ui.read;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import com.quanozo.project.ellareader.book.bean.BookContainer;

import java.util.ArrayList;
import java.util.HashMap;

public class BookReader {

    /**
     * The module's UI hooks; the reader calls them on its own (platform) FragmentManager.
     */
    public interface MissionService {

        /** Shows the self-study result in the reader's container {@code id}. */
        void onDone(FragmentManager fm, int id, String tag, boolean isPassed, long mapId, long bookId, ArrayList<String> reads);

        void showPowerStone(FragmentManager fm, int passCounts, int maxCounts, long missionId, long mapId, String bookCover,
                            HashMap<Integer, Integer> pageMap, boolean hidePowerRemine, boolean hideControl);
    }

    private static MissionService sMissionService;

    /** The last courseRead call. */
    public static BookContainer lastBook;
    public static long lastMapId;
    public static boolean lastIsFinished;
    public static int lastPassNum;
    /** The last command the module gave the reader, e.g. "restartBook" or "gotoPage 3". */
    public static String lastCommand;

    public static void init(MissionService service) {
        sMissionService = service;
    }

    public static MissionService getMissionService() {
        return sMissionService;
    }

    public static void courseRead(Context context, BookContainer book, long mapId, boolean isFinished, int passNum) {
        lastBook = book;
        lastMapId = mapId;
        lastIsFinished = isFinished;
        lastPassNum = passNum;
        Intent intent = new Intent(context, BookReaderActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void finishReader() {
        lastCommand = "finishReader";
        BookReaderActivity current = BookReaderActivity.sCurrent;
        if (current != null) {
            current.finish();
        }
    }

    public static void restartBookWithMission() {
        lastCommand = "restartBookWithMission";
    }

    public static void restartBook() {
        lastCommand = "restartBook";
    }

    public static void restartCurrentPage() {
        lastCommand = "restartCurrentPage";
    }

    public static void gotoPage(int pageNumber) {
        lastCommand = "gotoPage " + pageNumber;
    }
}
