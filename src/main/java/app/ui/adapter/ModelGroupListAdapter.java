/*
 * Lists ModelGroupInfo entries as RecyclerView rows from item_model, each showing the group name
 * and an image. The caller's click listener is set on every row when it is created. The adapter
 * sets no tag and keeps no selection, so the handler receives only the clicked view. When the
 * group has a non-blank modelImageUrl, the image comes from Common.loadDeviceImage using
 * modelGroupId and "G"; otherwise the bundled img_pd_01 drawable is set directly.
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
import app.model.ModelGroupInfo;
import app.settings.Common;
import org.apache.commons.lang3.StringUtils;

import com.quarinex.smartiot.R;

import java.util.ArrayList;

public class ModelGroupListAdapter extends RecyclerView.Adapter {
    public ArrayList<ModelGroupInfo> items;
    public View.OnClickListener clickListener;

    public ModelGroupListAdapter(Activity activity, ArrayList<ModelGroupInfo> items, View.OnClickListener clickListener) {
        AppUtils.logDebug("QUARINEX", "[ModelGroupListAdapter] [ModelGroupListAdapter()] ");
        this.items = items;
        this.clickListener = clickListener;
    }

    public class ModelGroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView modelImage;
        public TextView nameText;

        public ModelGroupViewHolder(View v) {
            super(v);
            modelImage = v.findViewById(R.id.modelIv);
            nameText = v.findViewById(R.id.modelNameTv);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model, parent, false);
        v.setOnClickListener(clickListener);
        ModelGroupViewHolder vh = new ModelGroupViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ModelGroupViewHolder vh = (ModelGroupViewHolder) holder;

        ModelGroupInfo item = items.get(position);
        vh.nameText.setText(item.modelGroupName);

        String modelImgUrl = item.modelImageUrl;

        // The URL string is tested and logged but not passed on, since loading uses the group id.
        // A blank or null URL sets the default image, which also replaces any image left on a
        // recycled row.
        if (StringUtils.isNotBlank(modelImgUrl)) {
            AppUtils.logDebug("QUARINEX", "modelImgUrl = " + modelImgUrl);
            Common.loadDeviceImage(vh.modelImage, item.modelGroupId, "G", R.drawable.img_pd_01);
        } else {
            vh.modelImage.setImageResource(R.drawable.img_pd_01);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
