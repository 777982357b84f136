/*
 * Robolectric tests of how MainActivity asks for storage access at start and then, once storage is
 * held, shows its own dialog that offers the system screen for modifying settings. The @Before
 * method denies the app the write-settings app-op, so the app counts as unable to change system
 * settings. Each test then sets a different storage state (not granted, already granted, or
 * rationale due) and delivers results by hand through onRequestPermissionsResult with request code
 * 27.
 */
package com.quarorio.iringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start-up permissions: storage first, then the write-settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void withoutWriteSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED denies this uid and package the write-settings operation.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void storageIsRequestedAtStartThenGrantOpensTheSettingsDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(27, request.requestCode);
        assertEquals(STORAGE[0], request.requestedPermissions[0]);
        // No dialog may appear yet, because it has to wait for the storage result.
        assertNull(ShadowDialog.getLatestDialog());

        activity.onRequestPermissionsResult(27, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.messageTitle, R.id.messageBody, R.id.okBtn, R.id.cancelBtn}) {
            // All four dialog views must use the same asset font as the toolbar title.
            assertEquals("fonts/sang.ttf", MainActivityTest.fontOf((TextView) dialog.findViewById(id)));
        }
        // The list is cleared so that the next intent read is the one started by OK and not one
        // started at launch.
        shadowOf(activity).clearNextStartedActivities();
        dialog.findViewById(R.id.okBtn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The package: URI points the settings screen at this app's own entry.
        assertEquals(Uri.parse("package:com.quarorio.iringtone"), settings.getData());
        assertFalse(dialog.isShowing());

        // A second grant brings the dialog up again, which shows that each grant opens it anew.
        // Cancel then only dismisses it and starts nothing.
        activity.onRequestPermissionsResult(27, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedOrEmptyResultOpensNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Neither a denied result nor an empty results array (Android delivers an empty array when
        // a request is interrupted) may lead to the dialog.
        activity.onRequestPermissionsResult(27, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(27, STORAGE, new int[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void heldStorageOpensTheDialogAtStart() {
        // When storage is already held at start, no request is made and the dialog opens at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void earlierDenialOnlyToasts() {
        // A due rationale means the user refused before, and in that case the app shows a toast
        // instead of asking again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE[0], true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));
    }
}
