/*
 * Handles a row click in ModelTypeListAdapter. It stores the tagged ProductType as selectedType,
 * forwards the click to the adapter's clickListener when one is set, and then rebinds all rows.
 * Because of this order, the forwarded listener already sees the new selection.
 */
package app.ui.adapter;

import android.view.View;

import app.model.ProductType;

public class ModelTypeClickListener implements View.OnClickListener {
    public final ModelTypeListAdapter adapter;

    public ModelTypeClickListener(ModelTypeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ProductType item = (ProductType) v.getTag();
        adapter.selectedType = item;

        if (null != adapter.clickListener) {
            adapter.clickListener.onClick(v);
        }

        adapter.notifyDataSetChanged();
    }
}
