/*
 * Shows a list of model groups in a RecyclerView, each row with the group's name and a device
 * image. onCreateViewHolder inflates the row and attaches the shared click listener.
 * onBindViewHolder reads the group at that position and loads the image for the first model in its
 * list through Common.loadDeviceImage. The list is held by reference, so getItemCount and binding
 * follow whatever the owner puts in it.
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
import app.model.DeviceModel;
import app.model.ModelGroupInfo;
import app.settings.Common;

import com.quarinex.smartiot.R;

import java.util.ArrayList;

public class UnitInfoAdapter extends RecyclerView.Adapter {

    public ArrayList<ModelGroupInfo> units;

    public View.OnClickListener clickListener;

    public UnitInfoAdapter(Activity activity, ArrayList<ModelGroupInfo> group, View.OnClickListener listener ){
        AppUtils.logDebug("QUARINEX", "[UnitInfolListAdapter] [UnitInfolListAdapter()] ");

        this.units          = group;
        this.clickListener  = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unit_info, parent, false);
        view.setOnClickListener(clickListener);

        return new UnitInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        UnitInfoViewHolder holder = (UnitInfoViewHolder) viewHolder;
        ModelGroupInfo unit = units.get(position);

        // The image is loaded only when the group has at least one model and the first entry is
        // non-null; otherwise holder.image is left as it was.
        if(unit.modelInfoList != null && unit.modelInfoList.size() > 0){
            DeviceModel model = unit.modelInfoList.get(0);

            if (model != null){
                Common.loadDeviceImage(holder.image, model.modelId, "C", 0);
            }
        }
        holder.modelNameText.setText(unit.modelGroupName);
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    public class UnitInfoViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView modelNameText;

        public UnitInfoViewHolder(View itemView) {
            super(itemView);

            image 		    = itemView.findViewById(R.id.unitInfoIv);
            modelNameText   = itemView.findViewById(R.id.unitInfoModelNameTv);
        }
    }
}
