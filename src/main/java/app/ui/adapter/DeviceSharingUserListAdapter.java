/*
 * Lists sharing-user emails as RecyclerView rows from item_device_sharing, each with one address
 * and a delete icon. A single caller-supplied click listener handles both row taps and delete
 * taps. The delete icon carries its row position as its tag, which the listener can read back with
 * getTag, while the row view carries no tag. The row count follows the size of emails.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

import java.util.ArrayList;

public class DeviceSharingUserListAdapter extends RecyclerView.Adapter {
    public ArrayList<String> emails;
    public View.OnClickListener clickListener;

    public DeviceSharingUserListAdapter(Activity activity, ArrayList<String> emails, View.OnClickListener clickListener) {
        AppUtils.logDebug("QUARINEX", "[DeviceSharingUserListAdapter] [DeviceSharingUserListAdapter()] ");
        this.emails = emails;
        this.clickListener = clickListener;
    }

    public class DeviceSharingUserViewHolder extends RecyclerView.ViewHolder {
        public TextView emailText;
        public ImageView deleteButton;

        public DeviceSharingUserViewHolder(View v) {
            super(v);
            emailText = v.findViewById(R.id.deviceSharingUserEmailTv);
            deleteButton = v.findViewById(R.id.deviceSharingDeleteAccountBtnIv);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_sharing, parent, false);
        // The row listener is set once per created view, not on each bind, and recycled rows keep
        // it.
        v.setOnClickListener(clickListener);
        DeviceSharingUserViewHolder vh = new DeviceSharingUserViewHolder(v);
        return vh;
    }

    /**
     * The tag is the position at bind time, boxed as an Integer. It changes only when the row is
     * rebound, so the adapter must be notified after emails changes for tags to match entries.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((DeviceSharingUserViewHolder) holder).emailText.setText(emails.get(position));
        ((DeviceSharingUserViewHolder) holder).deleteButton.setOnClickListener(clickListener);
        ((DeviceSharingUserViewHolder) holder).deleteButton.setTag(position);
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }
}
