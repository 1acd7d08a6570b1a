// Stand-in for the DingTalk share SDK's IDDShareApi: sends a share request to DingTalk (false when not sent) and hands
// an intent that DingTalk opened the app with to a handler (false when it carries nothing for it).
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
