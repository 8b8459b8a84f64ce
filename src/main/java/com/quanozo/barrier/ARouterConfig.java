/*
 * Holds the ARouter path strings this module hands to ARouter.getInstance().build, so every caller
 * and target page must use exactly these values. BarrierModule navigates with the rank-level,
 * pass-landing and launch-landing paths; the others are kept here beside them.
 */
package com.quanozo.barrier;

/**
 * All members are compile-time constant strings, so a changed value only reaches code that is
 * recompiled against it.
 */
public class ARouterConfig {

    //考试结果详情页
    public static final String LEXILE_EXAM_RESULT_DETAIL = "/lexile/exam_result_detail";

    //课程任务自学完成发射着陆页
    public static final String LEXILE_MISSION_COURSE_LUANCH_LAND = "/lexile/mission_course_luanch_land";

    //课程任务自学通过发射着陆页
    public static final String LEXILE_MISSION_COURSE_PASS_LAND = "/lexile/mission_course_pass_land";

    //课程任务绘本下载页面
    public static final String LEXILE_MISSION_COURSE_BOOK_DOWNLOAD = "/lexile/mission_course_book_download";

    //测试任务开始点击页面
    public static final String LEXILE_MISSION_EXAM_START = "/lexile/mission_exam_start";

    //评测历史记录页面
    public static final String LEXILE_HISTORY_RECORD = "/lexile/lexile_record";

    //分级页面
    public static final String LEXILE_RANK_LEVEL = "/lexile/lexile_rank_level";

    //评测结果页面
    public static final String LEXILE_EVALUE_RESULT = "/lexile/evalue_result";

    //任务列表、关卡列表页面
    public static final String MAP_MISSION_LIST = "/map/mission_list";
}
