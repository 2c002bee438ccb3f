/*
 * Shows filter life status as pager pages, one per FilterDetail in filters. Each page is a
 * FilterLifeViewHolder, a LinearLayout that inflates item_filter_life into itself, so the page
 * view and the pager key are the same object. instantiateItem fills in the localized name and the
 * lifePercent() value. It also picks an icon whose shape follows the filter type and whose image
 * band follows the percentage. POSITION_NONE makes every page rebuild when the data changes.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dialog.AppUtils;
import app.model.FilterDetail;
import app.settings.Common;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.FilterLifeActivity;

import java.util.ArrayList;

/**
 * filter life status view pager adapter
 */
public class FilterLifeAdapter extends PagerAdapter {
    public FilterLifeActivity activity;
    public ArrayList<FilterDetail> filters;

    public FilterLifeAdapter(FilterLifeActivity a, ViewPager vp) {
        AppUtils.logDebug("QUARINEX", "[FilterLifeListAdapter] [FilterLifeListAdapter()] ");
        activity = a;

        LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null filters list counts as zero pages, so the pager shows nothing until a list is
        // assigned.
        return filters != null ? filters.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FilterDetail filter = filters.get(position);

        FilterLifeViewHolder viewHolder = new FilterLifeViewHolder(activity);

        // A Korean UI language shows name; any other language shows nameEn.
        viewHolder.nameText.setText(Common.isKoreanLanguage() ? filter.name : filter.nameEn);

        int lifePercent = filter.lifePercent();
        // Appending "" turns the int into text, so 73 displays as "73".
        viewHolder.valueText.setText(lifePercent + "");

        // Only type "C", in either letter case, selects the cylinder images; null or any other
        // value gives the square ones.
        boolean isCylinder = filter.type != null && filter.type.equalsIgnoreCase("C");
        // Above 50 uses the _b images, 11 to 50 the _y images, and 10 or below the _r images. For
        // example, 50 gives _y and 10 gives _r.
        if (lifePercent > 50) {
            viewHolder.iconView.setImageResource(isCylinder ? R.drawable.img_filter_cylinder_b : R.drawable.img_filter_square_b);
        } else if (lifePercent > 10) {
            viewHolder.iconView.setImageResource(isCylinder ? R.drawable.img_filter_cylinder_y : R.drawable.img_filter_square_y);
        } else {
            viewHolder.iconView.setImageResource(isCylinder ? R.drawable.img_filter_cylinder_r : R.drawable.img_filter_square_r);
        }

        container.addView(viewHolder);

        return viewHolder;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // force update items
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public class FilterLifeViewHolder extends LinearLayout {
        public TextView nameText;
        public TextView valueText;
        public ImageView iconView;

        public FilterLifeViewHolder(Context context) {
            super(context);

            // Inflating with this as root places the layout's views under this LinearLayout, so
            // the findViewById calls below search the holder itself.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.item_filter_life, this);
            nameText = findViewById(R.id.filterNameTv);
            valueText = findViewById(R.id.filterLifeValueTv);
            iconView = findViewById(R.id.filterLifeIv);
        }
    }
}
