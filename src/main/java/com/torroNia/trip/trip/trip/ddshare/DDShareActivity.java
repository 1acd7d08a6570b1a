/*
 * An Activity that passes each hook to static helpers in DDShareActivityUtil. On creation it
 * passes itself twice, as the host activity and as the IDDAPIEventHandler that later receives
 * onReq and onResp.
 */
package com.torroNia.trip.trip.trip.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.autonavi.minimap.ddshare.DDShareActivityUtil;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return DDShareActivityUtil.onCreatePanelMenu(featureId, menu);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DDShareActivityUtil.onCreate(bundle, this, this);
    }

    public void onReq(BaseReq baseReq) {
        DDShareActivityUtil.onReq(baseReq, this);
    }

    public void onResp(BaseResp baseResp) {
        DDShareActivityUtil.onResp(baseResp, this);
    }

    public void finish() {
        // The helper runs before super.finish(), while the activity is still active.
        DDShareActivityUtil.finish(this);
        super.finish();
    }
}
