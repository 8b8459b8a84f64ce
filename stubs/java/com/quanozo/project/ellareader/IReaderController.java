// Stand-in for the picture-book reader's IReaderController (the reader is not available here):
// what the reader asks of the module when a book is passed.
package com.quanozo.project.ellareader;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public interface IReaderController {

    void onBookReadPassed(String bookCode, String bookType, long missionId, long mapId, String bookCover,
                          HashMap<Integer, Integer> questionQuantity, Activity activity, int requestCode,
                          ArrayList<String> readStartEnds, int power);

    void postBookPassed(String bookCode, String bookType, long missionId);

    boolean canDoneWith(String bookCode, String bookType, byte playMode);
}
