// Stand-in for the DingTalk share SDK's SendMessageToDD: the request that shares a message to DingTalk, and its response.
package com.android.dingtalk.share.ddsharemodule.message;

public final class SendMessageToDD {
    private SendMessageToDD() {
    }

    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;
    }

    public static class Resp extends BaseResp {
        /** The intent extra in which DingTalk hands back a share's result code (0: shared). */
        public static final String EXTRA_ERR_CODE = "dd_resp_err_code";

        public int mErrCode;
    }
}
