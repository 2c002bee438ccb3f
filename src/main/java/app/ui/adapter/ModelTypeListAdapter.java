/*
 * Shows ProductType entries as a single-selection list of item_model_type rows. Each row's root
 * view is both the background to tint and the holder of its ProductType tag. A
 * ModelTypeClickListener created per row updates selectedType, forwards the click to the caller's
 * clickListener and refreshes the list. Binding compares each typeId with the selection's typeId
 * to choose the highlighted or plain look.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;
import app.model.ProductType;

import com.quarinex.smartiot.R;

import java.util.ArrayList;

public class ModelTypeListAdapter extends RecyclerView.Adapter {
    public ArrayList<ProductType> items;
    public View.OnClickListener clickListener;
    /**
     * This is null until the first click, and the comparison in onBindViewHolder tests it for null
     * first.
     */
    public ProductType selectedType;

    public ModelTypeListAdapter(Activity activity, ArrayList<ProductType> items, View.OnClickListener clickListener) {
        AppUtils.logDebug("QUARINEX", "[ModelTypeListAdapter] [ModelTypeListAdapter()] ");
        this.items = items;
        this.clickListener = clickListener;
    }

    public class ModelTypeViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public TextView nameText;

        public ModelTypeViewHolder(View v) {
            super(v);
            background = v;
            nameText = v.findViewById(R.id.modelTypeNameTv);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_type, parent, false);
        v.setOnClickListener(new ModelTypeClickListener(this));
        ModelTypeViewHolder vh = new ModelTypeViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ModelTypeViewHolder vh = (ModelTypeViewHolder) holder;

        ProductType item = items.get(position);

        vh.background.setTag(item);
        vh.nameText.setText(item.typeName);
        // The selected row gets tint 0xFF05A5E1 and white text; other rows clear the tint and use
        // 0xFF333333 text. Both branches set both properties, so a recycled row never keeps an
        // earlier highlight.
        if (null != selectedType && selectedType.typeId.equals(item.typeId)) {
            vh.background.setBackgroundTintList(ColorStateList.valueOf(0xFF05A5E1));
            vh.nameText.setTextColor(ColorStateList.valueOf(0xFFFFFFFF));
        } else {
            vh.background.setBackgroundTintList(null);
            vh.nameText.setTextColor(ColorStateList.valueOf(0xFF333333));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
