/*
 * Finds which personal backup files exist and counts their lines, then lets the user tick them. On
 * restore, it swaps the tick list for a progress list and, on a background thread, inserts each
 * row into the contacts or call log provider. The adapters read backups, selected and the shared
 * percent through the interface methods at the end: backups feeds the tick screen, and selected
 * and percentRestored feed the progress screen. Each chosen file is read twice, once in onCreate
 * to count its rows and again while restoring.
 */
package com.bramenex.superappbackup.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramenex.superappbackup.R;
import com.bramenex.superappbackup.adapters.ListRestoringPersonalAdapter;
import com.bramenex.superappbackup.adapters.RestorePersonalAdapter;
import com.bramenex.superappbackup.fragments.FragmentPersonal;
import com.bramenex.superappbackup.objects.RestorePersonalModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The personal restore: lists the backups that FragmentPersonal wrote, and writes the rows of the
 * ticked ones back to the phone while percentRestored goes from 0 to 100.
 */
public class ListRestoreActivity extends AppCompatActivity implements RestorePersonalAdapter.IGetBackingPer, ListRestoringPersonalAdapter.IGetLisRS {
    /**
     * The percentage of rows restored.
     */
    public static int percentRestored;
    /**
     * Holds one entry per backup file found in onCreate, in the kind order of
     * FragmentPersonal.NAMES. It backs the tick list.
     */
    private final ArrayList<RestorePersonalModel> backups = new ArrayList<>();
    /**
     * Holds the ticked backups in tick order; restore walks them in this order. A tick is matched
     * by the very object taken from backups, as the model classes define no equals.
     */
    private final ArrayList<RestorePersonalModel> selected = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Splits each line on tabs. The -1 limit keeps trailing empty columns, so "Ann\t" gives
     * ["Ann", ""] rather than ["Ann"], and a row keeps every column the backup wrote.
     */
    private static List<String[]> readRows(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_restore);
        // Adds a model only for a kind whose file exists, so list positions need not match kind
        // numbers; restore therefore maps each model back through kindOf. An unreadable file is
        // logged and left out.
        for (int kind = 0; kind < FragmentPersonal.NAMES.length; kind++) {
            File file = FragmentPersonal.backupFile(kind);
            try {
                if (file.exists()) {
                    backups.add(new RestorePersonalModel(FragmentPersonal.NAMES[kind], readRows(file).size(), FragmentPersonal.ICONS[kind]));
                }
            } catch (IOException e) {
                Log.e("ListRestoreActivity", file.getPath(), e);
            }
        }
        recyclerView = findViewById(R.id.rvPersonal);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RestorePersonalAdapter(this));
        findViewById(R.id.btnRestore).setOnClickListener(v -> restore());
    }

    private void restore() {
        // With nothing ticked, the button does nothing and the tick list stays.
        if (selected.isEmpty()) {
            return;
        }
        // Resets the percent before the progress adapter first reads it, so a second restore does
        // not start at the last one's 100.
        percentRestored = 0;
        recyclerView.setAdapter(new ListRestoringPersonalAdapter(this));
        // Takes the resolver on the UI thread; the worker only uses it for inserts.
        final ContentResolver resolver = getContentResolver();
        new Thread(() -> {
            // The total is the sum of the line counts taken in onCreate, and it is the denominator
            // for the percent.
            int total = 0;
            for (RestorePersonalModel backup : selected) {
                total += backup.getNumber();
            }
            int written = 0;
            try {
                for (RestorePersonalModel backup : selected) {
                    int kind = FragmentPersonal.kindOf(backup);
                    for (String[] row : readRows(FragmentPersonal.backupFile(kind))) {
                        // Kind 0 rows hold the name and number, in the order of
                        // FragmentPersonal.COLUMNS[0]. Every other kind is put back column by
                        // column under the names in COLUMNS[kind], in file order.
                        if (kind == 0) { // Contacts
                            insertContact(resolver, row[0], row[1]);
                        } else {
                            ContentValues values = new ContentValues();
                            for (int column = 0; column < row.length; column++) {
                                values.put(FragmentPersonal.COLUMNS[kind][column], row[column]);
                            }
                            resolver.insert(Calls.CONTENT_URI, values);
                        }
                        // Integer division gives whole percents. With total 250, row 2 gives
                        // 200/250 = 0, so nothing is redrawn, and row 3 gives 300/250 = 1, which
                        // triggers one redraw.
                        int percent = ++written * 100 / total;
                        // The rows are redrawn once a percent, not once a row
                        if (percent != percentRestored) {
                            percentRestored = percent;
                            // Adapters may only be touched on the UI thread, so the redraw is
                            // posted to the view.
                            recyclerView.post(() -> recyclerView.getAdapter().notifyDataSetChanged());
                        }
                    }
                }
            } catch (IOException | SecurityException e) {
                Log.e("ListRestoreActivity", "Restore failed", e);
            }
            // Reached on success and on failure alike, so the progress screen always ends at 100.
            percentRestored = 100;
            recyclerView.post(() -> recyclerView.getAdapter().notifyDataSetChanged());
        }).start();
    }

    /**
     * Uses three inserts in this order: a raw contact with no account, then a structured-name row
     * and a mobile phone row. Both data rows need the raw contact's id, which is parsed from the
     * URI the first insert returns.
     */
    private static void insertContact(ContentResolver resolver, String name, String number) {
        ContentValues account = new ContentValues();
        account.putNull(RawContacts.ACCOUNT_TYPE);
        account.putNull(RawContacts.ACCOUNT_NAME);
        long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, account));

        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, id);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);

        // Reuses the same values object for the phone row, after clearing the name fields.
        values.clear();
        values.put(Data.RAW_CONTACT_ID, id);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(Data.CONTENT_URI, values);
    }

    @Override
    public RestorePersonalModel getItems(int position) {
        return backups.get(position);
    }

    @Override
    public int getCountBackingP() {
        return backups.size();
    }

    /**
     * remove returns false when the backup was not ticked, and then it is added, so each tap
     * toggles the tick.
     */
    @Override
    public void onClickP(int position) {
        RestorePersonalModel backup = backups.get(position);
        if (!selected.remove(backup)) {
            selected.add(backup);
        }
    }

    @Override
    public RestorePersonalModel getItemsBackupPersonal(int position) {
        return selected.get(position);
    }

    @Override
    public int getProgressPersonal() {
        // Written by the restore thread and read by ListRestoringPersonalAdapter when a posted
        // redraw runs.
        return percentRestored;
    }

    @Override
    public int getCountListBuPersonal() {
        return selected.size();
    }
}
