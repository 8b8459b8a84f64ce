/*
 * Builds the web-view URLs from one base address, with int selector codes alongside. Each URL
 * starts from a built-in default base; init swaps the base and rebuilds every derived URL, which
 * BarrierModule.init does from a string resource.
 */
package com.quanozo.barrier;

public class BarrierConfig {

    /**
     * BarrierModule.routerLexileJudgeLevel passes WEBVIEW_LEXI_INDRODUCE (0) as both rankLevelType
     * and jsSkipType.
     */
    public static final int WEBVIEW_LEXI_INDRODUCE = 0;
    public static final int WEBVIEW_LEXI_INDRODUCE_CONTENT = 1;
    public static final int WEBVIEW_LEXI_RANK_LEVEL_RESULT = 2;


    public static String WEBURL_BASE_URL = "http://reader.example/english/BOEPages/";
    /**
     * Derived URLs are concatenated once, at class initialisation, so they keep the default base
     * until init reassigns them.
     */
    public static String WEBVIEW_LEXI_SUBJECT_BASE_URL = WEBURL_BASE_URL+"questions/#type=exam?";
    public static String WEBVIEW_LEXI_INTRODUCE_BY_LEVEL = WEBURL_BASE_URL+"lexile_introduce/introduce.html?";
    public static String WEBVIEW_LEXI_INDRODUCE_URL = WEBURL_BASE_URL+"lexile_introduce/index.html?";
    public static String WEBVIEW_LEXI_ONLY_DESC_URL = WEBURL_BASE_URL+"lexile_level/index.html?";
    public static String WEBVIEW_LEXI_RANKLEVEL_URL = WEBURL_BASE_URL+"questions/#?";
    public static String WEBVIEW_LEXT_HISTORY_RECORD_DETAIL_URL = WEBURL_BASE_URL+"lexile_result/introduce.html?";



    /**
     * No separator is inserted, so base "B" gives "Bquestions/#type=exam?"; the base must end with
     * its own slash.
     */
    public static void init(String h5url){
        // The base is assigned first because the lines below read it; in the other order they
        // would rebuild from the previous base.
        WEBURL_BASE_URL = h5url;
        //初始化资源url
        WEBVIEW_LEXI_SUBJECT_BASE_URL = WEBURL_BASE_URL+"questions/#type=exam?";
        WEBVIEW_LEXI_INTRODUCE_BY_LEVEL = WEBURL_BASE_URL+"lexile_introduce/introduce.html?";
        WEBVIEW_LEXI_INDRODUCE_URL = WEBURL_BASE_URL+"lexile_introduce/index.html?";
        WEBVIEW_LEXI_RANKLEVEL_URL = WEBURL_BASE_URL+"questions/#?";
        WEBVIEW_LEXT_HISTORY_RECORD_DETAIL_URL = WEBURL_BASE_URL+"lexile_result/introduce.html?";
        WEBVIEW_LEXI_ONLY_DESC_URL = WEBURL_BASE_URL+"lexile_level/index.html?";
    }
}
