package cn.brarotia.hf.securitycenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.brarotia.hf.securitycenter.SecSession;

import com.evterel.common.R;

/**
 * Shares the current trip (the one MainDialog was built for) as a text message, by SMS or any
 * app that takes text.
 */
public class LineShareDialog extends Dialog {

    public LineShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sec_line_share_dialog);
        String text = SecSession.describeTrip();
        TextView contentTv = findViewById(R.id.sec_share_content);
        contentTv.setText(text);

        findViewById(R.id.sec_share_sms).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
            context.startActivity(intent);
            dismiss();
        });
        findViewById(R.id.sec_share_more).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, "行程分享"));
            dismiss();
        });
        findViewById(R.id.sec_share_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
