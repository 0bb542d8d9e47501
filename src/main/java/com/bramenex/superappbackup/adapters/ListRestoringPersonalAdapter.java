/*
 * Lists the personal items being restored, with an icon, name and progress bar, taking items and a
 * count from IGetLisRS. Every row shows the same restore percentage, read when the row is bound.
 * Rows refresh only when the RecyclerView rebinds them, so the host must request a rebind to show
 * new progress.
 */
package com.bramenex.superappbackup.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramenex.superappbackup.R;
import com.bramenex.superappbackup.activities.ListRestoreActivity;
import com.bramenex.superappbackup.objects.RestorePersonalModel;

/**
 * Restore counterpart of the backup progress list, using the same row layout. Progress comes from
 * the static ListRestoreActivity.percentRestored.
 */
public class ListRestoringPersonalAdapter extends RecyclerView.Adapter<ListRestoringPersonalAdapter.ViewHolder> {

    static final class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgIcon;
        private TextView tvPercent;
        private TextView tvAppName;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_icon);
            tvPercent = itemView.findViewById(R.id.tv_percent);
            tvAppName = itemView.findViewById(R.id.tv_name_app);
            progressBar = itemView.findViewById(R.id.progess);
        }
    }


    /**
     * Set once by the constructor; supplies the row items and the row count.
     */
    private IGetLisRS iGetLisRS;

    public ListRestoringPersonalAdapter(IGetLisRS iGetLisRS) {
        this.iGetLisRS = iGetLisRS;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_backup, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The interface method keeps its backup-style name but returns RestorePersonalModel items.
        RestorePersonalModel itemsBackupPersonal = iGetLisRS.getItemsBackupPersonal(position);
        holder.imgIcon.setImageResource(itemsBackupPersonal.getIcon());
        holder.tvAppName.setText(itemsBackupPersonal.getAppName());
        // With max fixed at 100, ListRestoreActivity.percentRestored is treated as a percentage. It is
        // clamped to 0..100, so the text matches it: 42 shows 42%, and 150 shows 100%.
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(ListRestoreActivity.percentRestored);
        // The float cast keeps the fraction so that progress below max does not drop to 0 through
        // integer division; the int cast then truncates the result.
        int percent = (int) ((float) holder.progressBar.getProgress() / holder.progressBar.getMax() * 100);
        holder.tvPercent.setText(percent + "%");
    }

    @Override
    public int getItemCount() {
        // The count alone decides the number of rows; the shared percentage has no effect on it.
        return iGetLisRS.getCountListBuPersonal();
    }

    public interface IGetLisRS {
        RestorePersonalModel getItemsBackupPersonal(int position);

        int getProgressPersonal();

        int getCountListBuPersonal();
    }
}
