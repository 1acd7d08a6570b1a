/*
 * Shows the privacy policy text. It reads the bundled `privacy.txt` asset into a TextView, and the
 * back icon closes the screen.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 隐私政策页面
 */
public class PrivacyActivity extends RxBaseActivity {
    private ImageView ivBack;
    private TextView tvContent;
    /**
     * Collects the text line by line before it is shown.
     */
    private String s = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_privacy;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tvContent = findViewById(R.id.tv_act_privacy_content);
        ivBack = findViewById(R.id.iv_act_privacy_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Try-with-resources closes the reader and the stream. If the read fails, the text view
        // stays empty and only the message is logged.
        try (InputStream is = this.getAssets().open("privacy.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // `readLine` drops line endings, so each line gets "\n" back. A file of two lines
                // shows as "a\nb\n".
                line += "\n";
                s += line;
            }
            tvContent.setText(s);
        } catch (IOException e) {
            Log.e("", e.getMessage());
        }
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
