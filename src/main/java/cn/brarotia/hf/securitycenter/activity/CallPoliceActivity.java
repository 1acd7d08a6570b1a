package cn.brarotia.hf.securitycenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cn.brarotia.hf.securitycenter.SecSession;
import cn.brarotia.hf.securitycenter.dialog.LineShareDialog;

import com.evterel.common.R;

/**
 * One-tap alarm: shows the passenger's position and trip to read out to the police, dials 110,
 * and shares the trip with a contact.
 */
public class CallPoliceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sec_activity_call_police);

        findViewById(R.id.sec_police_back).setOnClickListener(v -> finish());
        TextView tripTv = findViewById(R.id.sec_police_trip);
        tripTv.setText(SecSession.describeTrip());

        findViewById(R.id.sec_police_call).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:110"))));
        findViewById(R.id.sec_police_share).setOnClickListener(v -> new LineShareDialog(this).show());
    }
}
