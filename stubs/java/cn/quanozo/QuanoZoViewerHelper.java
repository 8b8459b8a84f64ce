// Stand-in for the reader's viewer engine QuanoZoViewerHelper (the engine is not available here):
// records whether playback is paused.
package cn.quanozo;

public class QuanoZoViewerHelper {

    public static boolean paused;

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }
}
