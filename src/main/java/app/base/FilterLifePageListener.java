/*
 * Keeps FilterLifeActivity's life-percentage text and purchaseUrl in step with the filter pager.
 * The work happens in onPageScrolled, which fires repeatedly during a drag; selections and state
 * changes are only logged.
 */
package app.base;

import androidx.viewpager.widget.ViewPager;

import app.model.FilterDetail;

import app.util.StringUtils;

import com.quarinex.smartiot.activity.FilterLifeActivity;

public class FilterLifePageListener implements ViewPager.OnPageChangeListener {
    public final FilterLifeActivity activity;

    @Override
    public void onPageScrolled( int position, float positionOffset,
                            int positionOffsetPixels) {
        StringUtils.appendAndLog("onPageScrolled pos:", position, "AIRAPP");

        FilterDetail v = null;

        // ViewPager passes the index of the leftmost visible page, so during a drag the text shows
        // that page's filter. position must be a valid index into filterAdapter.filters.
        if ((this.activity.filterAdapter.filters != null) && (this.activity.filterAdapter.filters.size() > 0)) {
            v = this.activity.filterAdapter.filters.get(position);
        }

        if (v != null) {
            int percent = v.lifePercent();

            FilterLifeActivity.updateFilterLifeText(this.activity, percent);

        } else {
            // With no filters the text shows 100, and purchaseUrl keeps its previous value.
            FilterLifeActivity.updateFilterLifeText(this.activity, 100);
        }

        if (v != null) {
            this.activity.purchaseUrl = v.buyUrl;
        }
    }

    public FilterLifePageListener(FilterLifeActivity a2) {
        this.activity = a2;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        StringUtils.appendAndLog("onPageScrollStateChanged st:", state, "AIRAPP");
    }

    @Override
    public void onPageSelected(int position) {
        StringUtils.appendAndLog("onPageSelected pos:", position, "AIRAPP");
    }
}
