/*
 * Robolectric tests that click real rows of the phone-tone list in a started MainActivity. They
 * check the preview player, the shared file and intents, and the system tones set through the
 * media store. @Before builds a fresh activity and finds the IphoneToneFragment's RecyclerView.
 * The helpers idle the main looper before each row lookup so that pending redraws have rebound the
 * holders, and they read the adapter's player field directly. MediaStoreProvider records inserted
 * rows by id, so the set-tone test can find the row behind each default tone URI.
 */
package com.quarorio.iringtone.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quarorio.iringtone.IphoneToneFragment;
import com.quarorio.iringtone.MainActivity;
import com.quarorio.iringtone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The rows of the phone-tone tab, clicked in a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ToneAdapterTest {
    /** The device's media store; Robolectric's own refuses a delete that matches no row. */
    static class MediaStoreProvider extends ContentProvider {
        /**
         * Inserted rows are keyed by the id that is returned in their URI; ids start at 1 and only
         * grow.
         */
        final Map<Long, ContentValues> rows = new HashMap<>();
        long lastId;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.put(++lastId, values);
            return ContentUris.withAppendedId(uri, lastId);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Removes every row whose DATA path equals the first selection argument, so the caller
            // is expected to pass the file path there. A delete that matches nothing leaves the
            // map unchanged.
            rows.values().removeIf(row -> row.getAsString(MediaStore.MediaColumns.DATA).equals(args[0]));
            return 0;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void startActivity() {
        // Every data source reports a length of 1000 ms and no preparation delay, so
        // MediaPlayer.create succeeds for any raw tone.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The first IphoneToneFragment found is used; if none is attached, get throws
        // NoSuchElementException.
        list = (RecyclerView) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof IphoneToneFragment).findFirst().get()
                .getView().findViewById(R.id.tuneList);
    }

    private TextView button(int row, int id) {
        // Idling first lets notifyItemChanged and notifyDataSetChanged rebind the rows, so the
        // holder exists and its label is current.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private void click(int row, int id) {
        button(row, id).performClick();
    }

    private MediaPlayer player() {
        // The package-private field can be read because this test is in the adapter's package.
        return ((ToneAdapter) list.getAdapter()).mediaPlayer;
    }

    private byte[] rawBytes(int resId) throws Exception {
        try (InputStream in = activity.getResources().openRawResource(resId)) {
            // available() is taken as the whole size of the resource, and one read is expected to
            // fill the buffer.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            return bytes;
        }
    }

    @Test
    public void playStopsOnStopOnCompletionAndOnPause() {
        click(0, R.id.playBtn);
        MediaPlayer first = player();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        assertEquals("Stop", button(0, R.id.playBtn).getText().toString());

        // A second click on the playing row releases its player (state END) instead of starting it
        // again.
        click(0, R.id.playBtn);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("Play", button(0, R.id.playBtn).getText().toString());

        click(1, R.id.playBtn);
        // Completion goes through the listener set in play, which calls stopPlaying.
        shadowOf(player()).invokeCompletionListener();
        assertEquals("Play", button(1, R.id.playBtn).getText().toString());

        click(1, R.id.playBtn);
        MediaPlayer second = player();
        // Pausing the activity must also end the preview and reset the label.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertEquals("Play", button(1, R.id.playBtn).getText().toString());
    }

    @Test
    public void playOnAnotherRowStopsTheFirst() {
        click(0, R.id.playBtn);
        MediaPlayer first = player();
        // A click on another row releases the first player before it creates a new one, so only
        // one player is STARTED.
        click(2, R.id.playBtn);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        assertEquals("Play", button(0, R.id.playBtn).getText().toString());
        assertEquals("Stop", button(2, R.id.playBtn).getText().toString());
    }

    @Test
    public void shareWritesTheToneAndStartsAChooser() throws Exception {
        // The permission is granted so that the share path writes the file instead of showing a
        // toast.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(0, R.id.shareBtn);

        // The shared copy goes to an iPhone Ringtone folder on external storage and is named after
        // the tone with .mp3 added.
        File file = new File(Environment.getExternalStorageDirectory(), "iPhone Ringtone/Opening.mp3");
        assertArrayEquals(rawBytes(R.raw.opening), Files.readAllBytes(file.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The receiving app needs read access to the content URI, which is served under this app's
        // own authority.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.quarorio.iringtone", stream.getAuthority());
    }

    @Test
    public void shareWithoutPermissionOnlyToasts() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so that intents started at launch are not mistaken for a share.
        shadowOf(activity).clearNextStartedActivities();
        click(0, R.id.shareBtn);

        assertEquals("Failed ! To share the sound, you have to give the file access permission",
                ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "iPhone Ringtone/Opening.mp3").exists());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setsRingtoneAlarmAndNotification() throws Exception {
        MediaStoreProvider media = new MediaStoreProvider();
        // Registered under the media store authority so that the rows inserted by setAsSystemTone
        // land in media.rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        int[] buttons = {R.id.ringtoneBtn, R.id.alarmBtn, R.id.notificationBtn};
        String[] folders = {"Ringtone", "Alarm", "Notification"};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        String[] toasts = {"Ringtone set successfully", "Alarm tone set successfully", "Notification tone set successfully"};
        // Each pass clicks one button on row 1 (Xylophone). It then checks the copy under
        // Android/data/com.quarorio.iringtone/ plus the type's folder, the default URI for that
        // type, the media row that URI points to, and the toast.
        for (int i = 0; i < buttons.length; i++) {
            click(1, buttons[i]);

            File file = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/com.quarorio.iringtone/" + folders[i] + "/Xylophone.mp3");
            assertArrayEquals(rawBytes(R.raw.xylophone), Files.readAllBytes(file.toPath()));
            Uri tone = RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]);
            assertNotNull(tone);
            // The default URI ends in the id that insert returned, and parseId turns it back into
            // the key of media.rows.
            ContentValues row = media.rows.get(ContentUris.parseId(tone));
            assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals("Xylophone", row.getAsString(MediaStore.MediaColumns.TITLE));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
