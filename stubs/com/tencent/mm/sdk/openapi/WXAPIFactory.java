// Stand-in for the WeChat SDK's WXAPIFactory (billing stand-in): there is no WeChat here, so a request is never sent and nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return req -> {
            Log.w("WXAPIFactory", "WeChat is not available: " + req.getClass().getSimpleName() + " not sent, not paid");
            return false;
        };
    }
}
