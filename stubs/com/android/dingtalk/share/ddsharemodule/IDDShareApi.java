// Stand-in for the DingTalk share SDK's IDDShareApi: sends a share request to DingTalk (false when not sent).
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean sendReq(BaseReq req);
}
