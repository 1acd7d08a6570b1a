// Stand-in for the DingTalk share SDK's DDShareApiFactory: DingTalk is not installed here, so nothing is sent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public final class DDShareApiFactory {
    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return req -> false;
    }
}
