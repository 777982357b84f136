package com.quarorio.iringtone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * About screen opened from the main menu. It only inflates the activity_info layout.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

    }
}
