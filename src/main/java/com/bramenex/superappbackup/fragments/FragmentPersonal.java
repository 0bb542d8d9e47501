/*
 * Counts the phone's contact phone rows and call log rows each time the fragment resumes, and
 * lists the two kinds for ticking. On backup, it swaps to a progress list and dumps each ticked
 * kind on a background thread. A kind index ties the parallel arrays NAMES, ICONS, URIS and
 * COLUMNS together and names each file. ListRestoreActivity reuses NAMES, COLUMNS, kindOf and
 * backupFile to find and read back what is written here.
 */
package com.bramenex.superappbackup.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramenex.superappbackup.Constants;
import com.bramenex.superappbackup.R;
import com.bramenex.superappbackup.adapters.BackupPersonalAdapter;
import com.bramenex.superappbackup.adapters.ListBackingupPersonalAdapter;
import com.bramenex.superappbackup.objects.BackupPersonalModel;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The personal backup: lists the kinds of personal data with their counts, and writes each ticked
 * kind to its file in Constants.BACKUP_FOLDER, a row a line, its columns split by tabs.
 */
public class FragmentPersonal extends Fragment implements BackupPersonalAdapter.IGetBackingPer, ListBackingupPersonalAdapter.IGetLisBA {
    /**
     * The index is the kind in all four arrays: 0 is contacts and 1 is call logs.
     * ListRestoreActivity restores kind 0 as contacts. The names are shown in the list and also
     * form the file names.
     */
    public static final String[] NAMES = {"Contacts", "Call logs"};
    public static final int[] ICONS = {R.drawable.ic_contacts, R.drawable.ic_call_logs};
    private static final Uri[] URIS = {Phone.CONTENT_URI, Calls.CONTENT_URI};
    /**
     * Column order is the tab order in the file, and restore maps columns back by position.
     * Changing an order or a name therefore misreads files already written.
     */
    public static final String[][] COLUMNS = {
            {Phone.DISPLAY_NAME, Phone.NUMBER},
            {Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE}
    };

    /**
     * Static, and replaced by a new list in every onResume, so ticks do not outlive leaving the
     * fragment. A running backup keeps the list it began with.
     */
    public static ArrayList<BackupPersonalModel> selected_item = new ArrayList<>();
    private final ArrayList<BackupPersonalModel> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Counts the kinds finished, not a percentage; the progress list reads it through
     * getProgressPersonal.
     */
    private int progress;

    /**
     * A name outside NAMES yields -1, which the arrays and backupFile cannot take.
     */
    public static int kindOf(BackupPersonalModel model) {
        return Arrays.asList(NAMES).indexOf(model.getAppName());
    }

    /**
     * For example, kind 1 gives the file "Call logs.txt" inside Constants.BACKUP_FOLDER.
     */
    public static File backupFile(int kind) {
        return new File(Constants.BACKUP_FOLDER, NAMES[kind] + ".txt");
    }

    /**
     * The phone's rows of that kind, or null without the permission to read them.
     */
    private static Cursor query(Context context, int kind) {
        // The caller closes the cursor. A null return counts as zero rows when listing and as an
        // empty file when backing up.
        try {
            return context.getContentResolver().query(URIS[kind], COLUMNS[kind], null, null, null);
        } catch (SecurityException e) {
            Log.e("FragmentPersonal", NAMES[kind], e);
            return null;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        recyclerView = view.findViewById(R.id.rvPersonal);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.btnBackup).setOnClickListener(v -> backup());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counted again on each return, as the permissions may have been granted meanwhile
        selected_item = new ArrayList<>();
        items.clear();
        for (int kind = 0; kind < NAMES.length; kind++) {
            // try-with-resources skips close on a null cursor, so a kind without permission is
            // listed with 0.
            try (Cursor cursor = query(requireContext(), kind)) {
                items.add(new BackupPersonalModel(NAMES[kind], cursor == null ? 0 : cursor.getCount(), ICONS[kind]));
            }
        }
        recyclerView.setAdapter(new BackupPersonalAdapter(this));
    }

    private void backup() {
        if (selected_item.isEmpty()) {
            return;
        }
        progress = 0;
        // From here the same RecyclerView shows the ticked kinds with progress until the next
        // onResume.
        recyclerView.setAdapter(new ListBackingupPersonalAdapter(this));
        // Uses the application context so the worker does not need the fragment attached while it
        // runs; requireContext would throw once it is detached.
        final Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            // If the folder cannot be made, the PrintWriter below throws FileNotFoundException,
            // which is logged, and that kind ends with no file.
            new File(Constants.BACKUP_FOLDER).mkdirs();
            for (BackupPersonalModel item : selected_item) {
                int kind = kindOf(item);
                // PrintWriter creates or truncates the file, so each backup replaces the kind's
                // previous one. A null cursor leaves it empty.
                try (Cursor cursor = query(context, kind); PrintWriter out = new PrintWriter(backupFile(kind))) {
                    while (cursor != null && cursor.moveToNext()) {
                        String[] row = new String[COLUMNS[kind].length];
                        for (int column = 0; column < row.length; column++) {
                            // Reads the columns in COLUMNS order. A null value becomes the text
                            // "null" in String.join.
                            row[column] = cursor.getString(column);
                        }
                        out.println(String.join("\t", row));
                    }
                } catch (IOException e) {
                    Log.e("FragmentPersonal", "Backup failed", e);
                }
                // Counts each kind even after a logged failure, so the progress always reaches the
                // number ticked.
                progress++;
                // Posts the redraw because the worker may not touch the adapter itself.
                recyclerView.post(() -> recyclerView.getAdapter().notifyDataSetChanged());
            }
        }).start();
    }

    @Override
    public BackupPersonalModel getItemsP(int position) {
        return items.get(position);
    }

    @Override
    public int getCountBackingP() {
        return items.size();
    }

    @Override
    public void onClickP(int position) {
        BackupPersonalModel item = items.get(position);
        // remove returns false for an unticked kind, which is then added, so each tap toggles the
        // tick.
        if (!selected_item.remove(item)) {
            selected_item.add(item);
        }
    }

    @Override
    public BackupPersonalModel getItemsBackupPersonal(int position) {
        return selected_item.get(position);
    }

    @Override
    public int getProgressPersonal() {
        return progress;
    }

    @Override
    public int getCountListBuPersonal() {
        return selected_item.size();
    }
}
