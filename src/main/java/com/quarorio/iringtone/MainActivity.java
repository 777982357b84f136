/*
 * Main screen: it sets a custom font and toolbar, hosts the tone tabs in a ViewPager fed by
 * TabPagerAdapter, and handles permissions and ads. onCreate checks WRITE_EXTERNAL_STORAGE first;
 * when it is already granted on Android M or later it also checks the write-settings permission
 * and opens a dialog that sends the user to the system page for it, and the same dialog is reached
 * from onRequestPermissionsResult once a runtime grant arrives. A "link" extra in the launching
 * intent is opened as a store page. Ads load only when a network is available at creation and the
 * Firebase Realtime Database flag show_ads under apps/iphone_ringtone reads true.
 */
package com.quarorio.iringtone;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import me.anwarshahriar.calligrapher.Calligrapher;

public class MainActivity extends AppCompatActivity {

    /**
     * Replaced with a new instance on each loadInterstitialAd call; showInterstitialAd reads it,
     * so it must have been assigned first.
     */
    InterstitialAd interstitialAd;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    Typeface typeface;
    private AdView adView;
    private DatabaseReference databaseReference;

    /**
     * Fills the banner view already placed in activity_main; it is called only from the Firebase
     * callback when ads are enabled.
     */
    private void loadBannerAd() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Before M, permissions are granted at install, so only the default message is logged. From M
     * on, a missing grant starts the request and returns early, leaving the write-settings check
     * to onRequestPermissionsResult.
     */
    private void checkStoragePermission(){
        String msg="Not required for requesting runtime permission";
        if (android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.M){
            if (!hasStoragePermission()){
                requestStoragePermission();
                return;
            }
            else {
                msg="Permission already Granted";
                // Writing system settings is a separate special permission that a tone needs
                // before it can become a default; canWrite exists only from M, which the outer
                // check ensures.
                if (!Settings.System.canWrite(this)){
                    showSettingsDialog();
                }
            }
        }

        Log.e("value",msg);
    }

    private void requestStoragePermission(){
        // When the system wants a rationale, only a toast is shown and no request dialog opens, so
        // in that case the user has to grant the permission from App Settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings." , Toast.LENGTH_LONG).show();
        }else {
            // Request code 27 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            },27);
        }
    }

    private boolean hasStoragePermission(){
        return ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Built from a custom layout so its title, body and both buttons can use the sang.ttf
     * typeface; the dialog is final so the button listeners can dismiss it.
     */
    private void showSettingsDialog(){
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View view= LayoutInflater.from(this).inflate(R.layout.alert_message_layout,null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog=builder.create();

        TextView msgTitle=(TextView)view.findViewById(R.id.messageTitle);
        TextView msgBody=(TextView)view.findViewById(R.id.messageBody);
        Button okBtn=(Button)view.findViewById(R.id.okBtn);
        Button cancelBtn=(Button)view.findViewById(R.id.cancelBtn);
        // The typeface field is assigned later in onCreate, after checkStoragePermission may
        // already have opened this dialog, so the font is loaded locally here.
        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/sang.ttf");

        msgTitle.setTypeface(typeface);
        msgBody.setTypeface(typeface);
        okBtn.setTypeface(typeface);
        cancelBtn.setTypeface(typeface);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "package:" data opens the page for this app only, e.g.
                // "package:com.quarorio.iringtone", not the list of all apps.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(adRequest);

        // The listener shows the ad as soon as a load finishes, so no other code needs to trigger
        // the interstitial.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                showInterstitialAd();
            }
        });
    }

    private void showInterstitialAd() {
        // isLoaded keeps show from being called before an ad is ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the first check handles
        // that before isConnected is read.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialised before any ad request is built in loadBannerAd or loadInterstitialAd.
        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar here because setSupportActionBar was called just
        // above.
        getSupportActionBar().setTitle("iPHONE RINGTONE");

        checkStoragePermission();

        if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().getString("link") != null) {
            String link = getIntent().getExtras().getString("link");
            Log.d("BASH", "Key: "+"" + " Value: " + link);
            // Starting the market URI throws when no app handles that scheme, which is the case
            // caught below.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link.replace("https://play.google.com/store/apps/details?id=",""))));
            } catch (Exception e) {
                // Fall back to opening the link as it is.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        }

        new Calligrapher(MainActivity.this).setFont(MainActivity.this, "fonts/sang.ttf", true);
        typeface=Typeface.createFromAsset(getAssets(),"fonts/sang.ttf");

        tabLayout=(TabLayout)findViewById(R.id.tabs);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        pagerAdapter=new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so it runs after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // The child names "apps" and "iphone_ringtone" select the node that holds the ad flag read
        // below.
        databaseReference= FirebaseDatabase.getInstance().getReference().child("apps").child("iphone_ringtone");

        // The listener is added only if a network is available now; otherwise no ads load for the
        // life of this activity, even if the connection returns later.
        if (isNetworkAvailable()){
            databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // String.valueOf turns a missing node's null into the text "null", so a
                    // missing flag counts as ads off instead of throwing.
                    String shows_ads=String.valueOf(dataSnapshot.child("show_ads").getValue());

                    // addValueEventListener fires again on every change of the node, so each time
                    // the flag reads true while the activity lives, a fresh interstitial and
                    // banner request is made.
                    if (shows_ads.equalsIgnoreCase("true")){
                        Log.d("FIREBASH","ADS : TRUE");
                        loadInterstitialAd();
                        loadBannerAd();
                    }else {
                        Log.d("FIREBASH","ADS : FALSE");
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d("FIREBASH", "Failed: " );
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the about item is handled here; every item, handled or not, still reaches the
        // superclass.
        if (id == R.id.menu_about) {
            startActivity(new Intent(getApplicationContext(), InfoActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        switch (requestCode){
            case 27:
                // An empty result array, which a cancelled request produces, is treated the same
                // as a denial.
                if (grantResult.length>0 && grantResult[0]== PackageManager.PERMISSION_GRANTED){
                    Log.e("value","Permission Granted, Now you can share audio .");
                    if (android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                        // This repeats the write-settings step that checkStoragePermission skipped
                        // when it returned early to request the storage permission.
                        if (!Settings.System.canWrite(this)){
                            showSettingsDialog();
                        }
                    }

                } else {
                    Log.e("value","Permission Denied, You cannot save audio.");
                }
                break;
        }
    }
}
