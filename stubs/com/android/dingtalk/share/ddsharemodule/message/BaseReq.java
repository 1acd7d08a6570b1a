// Stand-in for the DingTalk share SDK's BaseReq: base type of a request from DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
}
