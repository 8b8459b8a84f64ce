// Stand-in for the picture-book reader's BizReader (the reader is not available here):
// asks the server whether a mission's book exists.
package com.quanozo.project.ellareader.biz;

import android.content.Context;

import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.Map;

public class BizReader {

    private static final BizReader sInstance = new BizReader();

    private BizReader() {
    }

    public static BizReader getInstance() {
        return sInstance;
    }

    /**
     * Answers true when the mission's book exists. The context is not used.
     */
    public void bookStatus(LifecycleTransformer transformer, Context context, long id, HttpServiceCallBack<Boolean> callBack) {
        Map<String, Object> params = EllaHttpService.createReuestMap();
        params.put("id", id);
        EllaHttpService.handleRequest(transformer, EllaHttpService.buildInterfaceImpl(ApiReader.class)
                .bookStatus(EllaHttpService.generateRequestBody(params)), callBack);
    }
}
