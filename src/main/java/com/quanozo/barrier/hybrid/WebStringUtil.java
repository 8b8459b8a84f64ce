/*
 * Builds a web link by appending mission query parameters and the current user token to a base
 * URL.
 */
package com.quanozo.barrier.hybrid;

import android.content.Context;

import com.quanozo.project.base.user.UserInfoProvider;

public class WebStringUtil {

    public static String getMissionWebLink(Context context, String baseurl, String type, long mapId, long missionId, String uid) {
        String token = UserInfoProvider.getToken();
        // The base URL is used as given, so it must already end with ? or & for the first pair to
        // join correctly. For example, base? with type t and mapId 3 gives
        // base?type=t&mapId=3&mission=...
        StringBuffer sb = new StringBuffer(baseurl);
        sb.append("type=").append(type)
                .append("&mapId=").append(mapId)
                .append("&mission=").append(missionId)
                .append("&uid=").append(uid)
                .append("&token=").append(token);
        return sb.toString();
    }
}
