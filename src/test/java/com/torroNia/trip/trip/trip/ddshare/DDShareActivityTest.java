package com.torroNia.trip.trip.trip.ddshare;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The DingTalk share callback: the intent DingTalk opens the screen with is handed on, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {

    /** The callback screen, noting the response it is handed. */
    public static class Watched extends DDShareActivity {
        BaseResp resp;

        @Override
        public void onResp(BaseResp baseResp) {
            resp = baseResp;
            super.onResp(baseResp);
        }
    }

    @Test
    public void aShareResponseReachesOnRespAndTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Watched.class)
                .putExtra(SendMessageToDD.Resp.EXTRA_ERR_CODE, 0);
        Watched screen = Robolectric.buildActivity(Watched.class, intent).create().get();
        assertTrue(screen.resp instanceof SendMessageToDD.Resp);
        assertTrue(screen.isFinishing());
    }
}
