// Stand-in for the DingTalk share SDK's DDTextMessage: a text to share.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDTextMessage implements DDMediaMessage.IMediaObject {
    public String mText;
}
