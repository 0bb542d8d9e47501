/*
 * Robolectric tests of RestoreActivity. The first test fills the backup folder with two valid
 * APKs, an empty .apk and a text file, then checks that only the two real archives are listed,
 * that search filters them, and that a tap starts the package installer on the chosen file. The
 * second test presses the positive button of the dialog shown at start. Because the stub billing
 * client reports no owned purchase, this must open BillingActivity with showMain set.
 */
package com.bramenex.superappbackup.activities;

import static com.bramenex.superappbackup.activities.PhoneData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bramenex.superappbackup.Constants;
import com.bramenex.superappbackup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class RestoreActivityTest {
    @Test
    public void listsSearchesAndInstallsTheBackedUpApks() throws Exception {
        // Constants.BACKUP_FOLDER is a real path on the test machine's disk; mkdirs creates it
        // when it is missing.
        File folder = new File(Constants.BACKUP_FOLDER);
        folder.mkdirs();
        // The build's resource package is a real archive
        for (String name : new String[]{"notes.apk", "camera.apk"}) {
            Files.copy(Paths.get("target/app.ap_"), new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // A zero-byte .apk and a file that does not end in .apk; the count of 2 below shows that
        // both are left out of the list.
        new File(folder, "empty.apk").createNewFile();
        Files.write(new File(folder, "readme.txt").toPath(), "not an app".getBytes());

        RestoreActivity activity = Robolectric.setupActivity(RestoreActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the activity's RecyclerView to be the first child of the content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());

        // Passing false only changes the query without submitting it. The filtering finishes
        // later, so the test waits for the item count to drop to 1.
        activity.search.setQuery("cam", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("camera.apk", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name_app)).getText().toString());

        list.getChildAt(0).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/camera.apk"));
    }

    @Test
    public void warningOffersTheSubscriptionWhenUnpaid() {
        RestoreActivity activity = Robolectric.setupActivity(RestoreActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the click runs before the test looks for a
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        // The extra is read with a default of false, so this passes only if the activity set
        // showMain to true.
        assertTrue(billing.getBooleanExtra("showMain", false));
    }
}
