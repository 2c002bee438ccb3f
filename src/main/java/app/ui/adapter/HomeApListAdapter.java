/*
 * Shows DeviceRecord entries as RecyclerView rows from item_ap, each displaying the record's label
 * in one TextView. The caller's click listener is attached to each row view when it is created. No
 * tag or position is set on the row here, so mapping a clicked view back to its DeviceRecord has
 * to come from the view's position in the RecyclerView.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;
import app.model.DeviceRecord;

import com.quarinex.smartiot.R;

import java.util.ArrayList;

public class HomeApListAdapter extends RecyclerView.Adapter {
    public ArrayList<DeviceRecord> items;
    public View.OnClickListener clickListener;

    public HomeApListAdapter(Context context, Activity activity, ArrayList<DeviceRecord> items, View.OnClickListener clickListener) {
        AppUtils.logDebug("QUARINEX", "[HomeAPListAdapter] [HomeAPListAdapter()] ");
        this.items = items;
        this.clickListener = clickListener;
    }

    public class HomeApViewHolder extends RecyclerView.ViewHolder {
        public TextView apText;

        public HomeApViewHolder(View v) {
            super(v);
            apText = v.findViewById(R.id.HomeApPasswordTv);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ap, parent, false);
        v.setOnClickListener(clickListener);

        HomeApViewHolder vh = new HomeApViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final HomeApViewHolder viewHolder = (HomeApViewHolder) holder;

        final DeviceRecord item = items.get(position);

        // The label is written on every bind because recycled rows still show the text of their
        // previous entry.
        viewHolder.apText.setText(item.label);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
