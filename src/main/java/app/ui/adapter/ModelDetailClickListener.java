/*
 * Makes the clicked row's DeviceModel, read from the view tag set in onBindViewHolder, the
 * adapter's selection, then rebinds all rows to redraw the highlight.
 */
package app.ui.adapter;

import android.view.View;

import app.model.DeviceModel;

public class ModelDetailClickListener implements View.OnClickListener {
    public final ModelDetailListAdapter adapter;

    public ModelDetailClickListener(ModelDetailListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedItem = (DeviceModel) view.getTag();
        adapter.notifyDataSetChanged();
    }
}
