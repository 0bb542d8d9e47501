/*
 * Robolectric tests of the personal-data screens. MainActivity lists contacts and call logs with
 * their counts read from two fake PhoneData providers, and on backup writes each ticked kind to
 * its own tab-separated file. ListRestoreActivity reads those files back and inserts the ticked
 * kinds into the providers. Each test gets new providers and starts with no backup files. Work
 * that runs in the background is awaited with waitFor, and restore progress is read from the
 * static ListRestoreActivity.percentRestored, which the tests reset themselves.
 */
package com.bramenex.superappbackup.activities;

import static com.bramenex.superappbackup.activities.PhoneData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramenex.superappbackup.R;
import com.bramenex.superappbackup.fragments.FragmentPersonal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {
    private PhoneData contacts;
    private PhoneData calls;

    @Before
    public void setUp() {
        // Each authority gets its own PhoneData instance, so contact rows and call-log rows stay
        // apart, and a test can check that restoring one kind leaves the other provider empty.
        contacts = Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
        calls = Robolectric.setupContentProvider(PhoneData.class, CallLog.AUTHORITY);
        // Backup files stay on disk between tests, so each kind's file is deleted here. Otherwise
        // a file left by an earlier test could fill the restore list or make the check that an
        // unticked kind wrote nothing pass or fail by chance.
        for (int kind = 0; kind < FragmentPersonal.NAMES.length; kind++) {
            FragmentPersonal.backupFile(kind).delete();
        }
    }

    /**
     * The main looper is idled first so that posted adapter updates and layout have run before the
     * child is read. The row is an index among the laid-out child views, not an adapter position.
     */
    private static String text(RecyclerView list, int row, int view) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(view)).getText().toString();
    }

    @Test
    public void backupWritesTheTickedKindsOnly() throws Exception {
        contacts.add(Phone.CONTENT_URI, Phone.DISPLAY_NAME, "Ann", Phone.NUMBER, "555");
        // Values are stored as strings. The backup is expected to join number, date, duration and
        // type with tabs, so this row becomes "555\t1000\t30\t1".
        calls.add(Calls.CONTENT_URI, Calls.NUMBER, "555", Calls.DATE, "1000", Calls.DURATION, "30", Calls.TYPE, "1");
        calls.add(Calls.CONTENT_URI, Calls.NUMBER, "556", Calls.DATE, "2000", Calls.DURATION, "0", Calls.TYPE, "3");
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvPersonal);
        assertEquals("Contacts 1", text(list, 0, R.id.tv_name_app) + " " + text(list, 0, R.id.tv_number));
        assertEquals("Call logs 2", text(list, 1, R.id.tv_name_app) + " " + text(list, 1, R.id.tv_number));

        // Nothing is ticked yet, so this first press must leave the list as it was, with Contacts
        // still in row 0.
        activity.findViewById(R.id.btnBackup).performClick();
        assertEquals("Contacts", text(list, 0, R.id.tv_name_app));
        // Two clicks tick Contacts and then untick it, so only Call logs (row 1) ends up ticked.
        list.getChildAt(0).performClick();
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.btnBackup).performClick();
        // Waits until the first row's progress reads 100%; from this point only Call logs is
        // expected to be listed in that row.
        waitFor(() -> "100%".equals(text(list, 0, R.id.tv_percent)));

        assertEquals("Call logs", text(list, 0, R.id.tv_name_app));
        assertEquals(Arrays.asList("555\t1000\t30\t1", "556\t2000\t0\t3"), Files.readAllLines(FragmentPersonal.backupFile(1).toPath()));
        assertFalse(FragmentPersonal.backupFile(0).exists());
    }

    /**
     * Creates the folder of the contacts file, which the call-log file is also written into, then
     * starts the restore screen so that it reads both files.
     */
    private RecyclerView restoreList(String contactsBackup, String callLogsBackup) throws Exception {
        new File(FragmentPersonal.backupFile(0).getParent()).mkdirs();
        Files.write(FragmentPersonal.backupFile(0).toPath(), contactsBackup.getBytes());
        Files.write(FragmentPersonal.backupFile(1).toPath(), callLogsBackup.getBytes());
        return Robolectric.setupActivity(ListRestoreActivity.class).findViewById(R.id.rvPersonal);
    }

    @Test
    public void restoreWritesTheTickedCallLogsBack() throws Exception {
        // With no backup files present (setUp deleted them), the restore list has no rows at all.
        assertEquals(0, ((RecyclerView) Robolectric.setupActivity(ListRestoreActivity.class).findViewById(R.id.rvPersonal)).getAdapter().getItemCount());
        RecyclerView list = restoreList("Ann\t555\n", "555\t1000\t30\t1\n556\t2000\t0\t3\n");
        assertEquals("Contacts 1", text(list, 0, R.id.tv_name_app) + " " + text(list, 0, R.id.tv_number));
        assertEquals("Call logs 2", text(list, 1, R.id.tv_name_app) + " " + text(list, 1, R.id.tv_number));

        // Sets a sentinel value, so the next assertion can show that pressing restore with nothing
        // ticked did not start a restore.
        ListRestoreActivity.percentRestored = -1;
        list.getRootView().findViewById(R.id.btnRestore).performClick();
        assertEquals(-1, ListRestoreActivity.percentRestored);
        list.getChildAt(1).performClick();
        list.getRootView().findViewById(R.id.btnRestore).performClick();
        // Both conditions are needed: the static value reaching 100 and the row showing 100% once
        // the UI has caught up.
        waitFor(() -> ListRestoreActivity.percentRestored == 100 && "100%".equals(text(list, 0, R.id.tv_percent)));

        // The call provider started empty, so its two rows are the restored ones, in file order:
        // 556 with type 3 comes second.
        List<ContentValues> restored = calls.rows(Calls.CONTENT_URI);
        assertEquals(2, restored.size());
        assertEquals("556", restored.get(1).getAsString(Calls.NUMBER));
        assertEquals("3", restored.get(1).getAsString(Calls.TYPE));
        assertEquals(0, contacts.rows(RawContacts.CONTENT_URI).size());
    }

    @Test
    public void restoreAddsContactsAsNewRawContacts() throws Exception {
        RecyclerView list = restoreList("Ann\t555\n", "");
        list.getChildAt(0).performClick();
        list.getRootView().findViewById(R.id.btnRestore).performClick();
        // A contact is expected to produce two Data rows, one for the name and one for the number,
        // so the wait ends once both exist.
        waitFor(() -> contacts.rows(Data.CONTENT_URI).size() == 2);

        assertEquals(1, contacts.rows(RawContacts.CONTENT_URI).size());
        List<ContentValues> data = contacts.rows(Data.CONTENT_URI);
        assertEquals("Ann", data.get(0).getAsString(Data.DATA1));
        assertEquals("555", data.get(1).getAsString(Phone.NUMBER));
        // PhoneData.insert returns the row count as the id, so the first raw contact gets id 1,
        // and the number row must point to it.
        assertEquals(Long.valueOf(1), data.get(1).getAsLong(Data.RAW_CONTACT_ID));
        assertEquals(0, calls.rows(Calls.CONTENT_URI).size());
    }

    @Test
    public void aRecycledRowShowsTheTickOfItsNewPosition() throws Exception {
        // Empty backup files still give the restore screen rows to bind, unlike missing files,
        // which give none.
        RecyclerView[] lists = {Robolectric.setupActivity(MainActivity.class).findViewById(R.id.rvPersonal), restoreList("", "")};
        for (RecyclerView list : lists) {
            RecyclerView.Adapter adapter = list.getAdapter();
            // One holder is bound to position 0, ticked by a click, rebound to position 1 and then
            // back to 0. The tick must follow the position, not the recycled view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            CheckBox box = holder.itemView.findViewById(R.id.cb);
            adapter.bindViewHolder(holder, 0);
            holder.itemView.performClick();
            adapter.bindViewHolder(holder, 1);
            assertFalse(box.isChecked());
            adapter.bindViewHolder(holder, 0);
            assertTrue(box.isChecked());
        }
    }
}
