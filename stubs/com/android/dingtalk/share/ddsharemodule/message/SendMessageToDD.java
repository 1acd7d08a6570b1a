// Stand-in for the DingTalk share SDK's SendMessageToDD: the request that shares a message to DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

public final class SendMessageToDD {
    private SendMessageToDD() {
    }

    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;
    }
}
