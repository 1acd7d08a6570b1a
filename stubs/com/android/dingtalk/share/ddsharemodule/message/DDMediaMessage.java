// Stand-in for the DingTalk share SDK's DDMediaMessage: a message shared to DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mMediaObject;
}
