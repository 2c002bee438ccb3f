/*
 * Lists DeviceModel entries as selectable rows, each showing the model group name, the model name
 * and a device image. The selection lives in selectedItem. A ModelDetailClickListener attached at
 * creation reads the row's DeviceModel from the tag set during binding, stores it and calls
 * notifyDataSetChanged, so every row's tint is recomputed. A row counts as selected when its
 * modelId matches the selection's modelId, ignoring case.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;
import app.model.DeviceModel;
import app.model.ModelGroupInfo;
import app.settings.Common;
import org.apache.commons.lang3.StringUtils;

import com.quarinex.smartiot.R;

import java.util.ArrayList;

public class ModelDetailListAdapter extends RecyclerView.Adapter {
    public ArrayList<DeviceModel> items;
    /**
     * This is null until the first click, so no row starts highlighted.
     */
    public DeviceModel selectedItem;

    public ModelDetailListAdapter(Activity activity, ArrayList<DeviceModel> items) {
        AppUtils.logDebug("QUARINEX", "[ModelDetailListAdapter] [ModelDetailListAdapter()] ");
        this.items = items;
    }

    public class ModelDetailViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout splitter;
        public LinearLayout background;
        public ImageView modelImage;
        public TextView modelNameText;
        public TextView modelDetailText;

        public ModelDetailViewHolder(View v) {
            super(v);
            splitter = v.findViewById(R.id.item_splitter);
            background = v.findViewById(R.id.item_background);
            modelImage = v.findViewById(R.id.modelIv);
            modelNameText = v.findViewById(R.id.modelNameTv);
            modelDetailText = v.findViewById(R.id.modelDetailTv);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_detail, parent, false);
        v.setOnClickListener(new ModelDetailClickListener(this));

        ModelDetailViewHolder vh = new ModelDetailViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ModelDetailViewHolder vh = (ModelDetailViewHolder) holder;
        final DeviceModel item = items.get(position);
        // The tag must be set on every bind because recycled views move between positions, and the
        // click listener reads it.
        vh.itemView.setTag(item);

        // Only the first row hides its splitter, and INVISIBLE rather than GONE keeps the row
        // height unchanged.
        vh.splitter.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // The selected row gets a null tint so the background shows its own colour. Other rows get
        // #00FFFFFF, whose alpha is 0.
        vh.background.setBackgroundTintList(selectedItem != null && selectedItem.modelId.equalsIgnoreCase(item.modelId) ? null : ColorStateList.valueOf(Color.parseColor("#00FFFFFF")));

        String modelId = item.modelId;
        String modelName = item.modelName;

        ModelGroupInfo deviceGroup = Common.findDeviceGroup(modelId);
        // When no group is found, the raw modelId is shown as the title.
        final String modelGroupName = deviceGroup != null ? deviceGroup.modelGroupName : modelId;

        vh.modelNameText.setText(modelGroupName);
        vh.modelDetailText.setText(modelName);

        String modelImgUrl = item.imageUrl;

        // The URL is only tested for being non-blank and then logged. The image itself is
        // requested through Common.loadDeviceImage using modelId and "A", with img_pd_01 also
        // passed.
        if (StringUtils.isNotBlank(modelImgUrl)) {
            AppUtils.logDebug("QUARINEX", "modelImgUrl = " + modelImgUrl);
            Common.loadDeviceImage(vh.modelImage, item.modelId, "A", R.drawable.img_pd_01);
        } else {
            vh.modelImage.setImageResource(R.drawable.img_pd_01);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
