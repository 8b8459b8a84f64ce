// Stand-in for the reader's viewer engine QuanoZoViewer (the engine is not available here):
// the play mode and exercise pages, set by the example/tests acting as the reader.
package cn.quanozo;

import java.util.Map;

public class QuanoZoViewer {

    private static int sBookPlayMode;
    private static Map<Integer, Boolean> sExercisePages;

    /** 4 is practice play, 5 lets a lesson be done. */
    public static int getBookPlayMode() {
        return sBookPlayMode;
    }

    public static void setBookPlayMode(int mode) {
        sBookPlayMode = mode;
    }

    /** Page number to true when the page is locked; may be null. */
    public static Map<Integer, Boolean> getExercisePages() {
        return sExercisePages;
    }

    public static void setExercisePages(Map<Integer, Boolean> pages) {
        sExercisePages = pages;
    }
}
