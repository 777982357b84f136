/*
 * Screen that only inflates the activity_apps_ads layout and adds no behaviour of its own.
 */
package com.quarorio.iringtone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AppsAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_ads);

    }
}
