/*
 * Shows selectable personal-backup rows, each with a name, number, icon and checkbox, using data
 * from the host through IGetBackingPer. The adapter keeps its own list of checked positions. A row
 * tap reports the position to the host and then flips that position in the list and in the row's
 * checkbox. Checked state is tied to the adapter position, not to the item.
 */
package com.bramenex.superappbackup.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramenex.superappbackup.R;
import com.bramenex.superappbackup.objects.BackupPersonalModel;

import java.util.ArrayList;
import java.util.List;

public class BackupPersonalAdapter extends RecyclerView.Adapter<BackupPersonalAdapter.ViewHolder> {

    static final class ViewHolder extends RecyclerView.ViewHolder{
        private TextView nameApp;
        private TextView number;
        private ImageView icon;
        private CheckBox checkBox;
        public ViewHolder(View itemView) {
            super(itemView);
            nameApp = itemView.findViewById(R.id.tv_name_app);
            number = itemView.findViewById(R.id.tv_number);
            icon = itemView.findViewById(R.id.img_icon);
            checkBox = itemView.findViewById(R.id.cb);
        }
    }

    private  IGetBackingPer iGet;
    /**
     * Holds each position at most once, because a tap on a position that is already listed removes
     * it before anything could be added again.
     */
    private List<Integer> listCheckboxes = new ArrayList<>();

    public BackupPersonalAdapter(IGetBackingPer iGet) {
        this.iGet = iGet;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_backup,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        BackupPersonalModel itemsP = iGet.getItemsP(position);

        holder.nameApp.setText(itemsP.getAppName());
        // Appending "" turns the number into a String, so setText shows the value instead of
        // treating a number as a resource id.
        holder.number.setText(itemsP.getNumber() + "");
        holder.icon.setImageResource(itemsP.getIcon());
        // Holders are recycled, so the checkbox is reset from the list on every bind rather than
        // keeping the last row's state.
        holder.checkBox.setChecked(listCheckboxes.contains(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is told about every tap, both checks and unchecks, before the local
                // state flips.
                iGet.onClickP(position);
                for (Integer integer : listCheckboxes) {
                    if (integer == position) {
                       // remove with an Integer object removes by value, not by index; returning
                       // straight after the removal ends the loop, so the list is never changed
                       // mid-iteration.
                       listCheckboxes.remove(integer);
                        holder.checkBox.setChecked(false);
                        return;
                    }
                }
                // Reached only when no entry matched, so the position was not checked yet.
                listCheckboxes.add(position);
                holder.checkBox.setChecked(true);
            }

        });
    }

    @Override
    public int getItemCount() {
        return iGet.getCountBackingP();
    }

    public interface IGetBackingPer {
        BackupPersonalModel getItemsP(int position);
        int getCountBackingP();
        void onClickP(int position);
    }
}
