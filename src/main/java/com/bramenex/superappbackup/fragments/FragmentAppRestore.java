/*
 * Shows the backed-up APKs that Utils.loadBackupAPK returns, in a RecyclerView built in code, with
 * an icon, name and date per row. A tapped file goes to the system installer through a
 * FileProvider URI. Two lists share one adapter: apps holds everything loaded, and shown holds
 * what the adapter draws. getFilter narrows shown by a case-insensitive name match, doing the
 * search off the UI thread and swapping the result in on the UI thread.
 */
package com.bramenex.superappbackup.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramenex.superappbackup.R;
import com.bramenex.superappbackup.objects.RestoreAppModel;
import com.bramenex.superappbackup.utils.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the backed-up APK files; a tap opens the system installer for that file.
 */
public class FragmentAppRestore extends Fragment {
    /**
     * Holds everything loaded by the last onCreateView. The filter always searches this list,
     * never shown.
     */
    private List<RestoreAppModel> apps = new ArrayList<>();
    /**
     * Starts as the very same list object as apps, and each filter result replaces it with a new
     * list.
     */
    private List<RestoreAppModel> shown = new ArrayList<>();
    /**
     * Created once per fragment and attached to each new RecyclerView. It reads shown at bind
     * time, so a swapped list shows after notifyDataSetChanged.
     */
    private final RecyclerView.Adapter<AppHolder> adapter = new RecyclerView.Adapter<AppHolder>() {
        @NonNull
        @Override
        public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_restore, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppHolder holder, int position) {
            RestoreAppModel app = shown.get(position);
            holder.icon.setImageDrawable(app.getIcon());
            holder.name.setText(app.getAppname());
            // getDate's long is boxed to a Number, which DateFormat reads as milliseconds since
            // the epoch and formats in the default locale's date style.
            holder.date.setText(DateFormat.getDateInstance().format(app.getDate()));
            // Set again at each bind, so a recycled row installs the app it now shows, not one it
            // showed earlier.
            holder.itemView.setOnClickListener(v -> install(v.getContext(), app));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    };

    static final class AppHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;
        private final TextView date;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.tv_name_app);
            date = itemView.findViewById(R.id.tv_date);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reloads from disk on each view creation. Setting shown back to apps drops any earlier
        // filter.
        apps = Utils.loadBackupAPK(requireContext());
        shown = apps;
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private static void install(Context context, RestoreAppModel app) {
        // getUriForFile throws IllegalArgumentException unless a FileProvider with authority
        // "<package>.provider" is declared and its paths cover the file. The read grant lets the
        // installer open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", app.getFile()),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Keeps the apps whose name holds the text; an empty text keeps all.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lowercases with the default locale on both sides, so "map" matches "Google
                // Maps". An empty text keeps everything, because contains("") is always true.
                String text = constraint.toString().toLowerCase();
                List<RestoreAppModel> found = new ArrayList<>();
                for (RestoreAppModel app : apps) {
                    if (app.getAppname().toLowerCase().contains(text)) {
                        found.add(app);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, so swapping shown here cannot race with binding.
                shown = (List<RestoreAppModel>) results.values;
                adapter.notifyDataSetChanged();
            }
        };
    }
}
