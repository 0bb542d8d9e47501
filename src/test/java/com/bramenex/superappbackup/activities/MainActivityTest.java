/*
 * Robolectric tests of MainActivity. They check the permission request while permissions are
 * missing and its absence once granted, and that no dialog shows without the "123" extra. They
 * also check the targets of both restore buttons, and that the rate prompt's positive button
 * stores RATE_COUNTRY and opens the store page.
 */
package com.bramenex.superappbackup.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.bramenex.superappbackup.Constants;
import com.bramenex.superappbackup.R;
import com.bramenex.superappbackup.utils.SharePrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void asksForAllPermissionsUntilGrantedAndNoRatingWithout123() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // assertArrayEquals also checks that the permissions were requested in the array's order.
        assertArrayEquals(Constants.ALL_REQUIRED_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A null latest dialog means no rate prompt was shown.
        assertNull(ShadowDialog.getLatestDialog());

        Application app = RuntimeEnvironment.getApplication();
        // Grants on the application, so a fresh activity finds every permission granted and
        // requests none.
        shadowOf(app).grantPermissions(Constants.ALL_REQUIRED_PERMISSION);
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission());
    }

    @Test
    public void buttonsOpenBothRestores() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btnRestoreApps).performClick();
        // getNextStartedActivity takes the intent off a queue, so the second call sees the second
        // button's start.
        assertEquals(RestoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnRestorePersonal).performClick();
        assertEquals(ListRestoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratePromptStoresRateCountryAndOpensStorePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("123", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted before the stored flag and the started intent are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        SharePrefUtils prefs = SharePrefUtils.INSTANCE;
        assertTrue(prefs.getBooleanValue(prefs.getRATE_COUNTRY(), activity));
        // Expects the store URI built from this app's package name.
        assertEquals("market://details?id=com.bramenex.superappbackup", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
