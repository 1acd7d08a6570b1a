// Stand-in for the DingTalk share SDK's BaseResp: base type of DingTalk's answer to a share.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseResp {
}
