/*
 * Shows backup progress as rows with an icon, name, progress bar and percentage, using items and a
 * count from IGetLisBA. Every row shows the same overall value from getProgressPersonal rather
 * than a value for its own item. The value is read only when a row is bound, so the display
 * changes only when the host triggers a rebind.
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
import com.bramenex.superappbackup.fragments.FragmentPersonal;
import com.bramenex.superappbackup.objects.BackupPersonalModel;

public class ListBackingupPersonalAdapter extends RecyclerView.Adapter<ListBackingupPersonalAdapter.ViewHolder> {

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
     * Set once by the constructor; supplies rows, count and the shared progress value.
     */
    IGetLisBA iGetLisBA;

    public ListBackingupPersonalAdapter(IGetLisBA iGetLisBA) {
        this.iGetLisBA = iGetLisBA;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_backup, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BackupPersonalModel itemsBackupPersonal = iGetLisBA.getItemsBackupPersonal(position);
        holder.imgIcon.setImageResource(itemsBackupPersonal.getIcon());
        holder.tvAppName.setText(itemsBackupPersonal.getAppName());
        // The max is the number of items selected in FragmentPersonal, and progress comes from
        // getProgressPersonal. ProgressBar clamps progress to the range 0 to max.
        holder.progressBar.setMax(FragmentPersonal.selected_item.size());
        holder.progressBar.setProgress(iGetLisBA.getProgressPersonal());
        // The float cast avoids integer division, which would give 0 below max. Example: max 4,
        // progress 3 gives 3/4*100 = 75%. With nothing selected, max is 0 and 0f/0 is NaN, which
        // the int cast turns into 0, so the row shows 0% instead of throwing.
        int percent = (int) ((float) holder.progressBar.getProgress() / holder.progressBar.getMax() * 100);
        holder.tvPercent.setText(percent + "%");
    }

    @Override
    public int getItemCount() {
        // The row count comes from the host and does not depend on the selection size used as max.
        return iGetLisBA.getCountListBuPersonal();
    }

    public interface IGetLisBA {
        BackupPersonalModel getItemsBackupPersonal(int position);

        int getProgressPersonal();

        int getCountListBuPersonal();
    }
}
