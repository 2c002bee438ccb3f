package app.base;

import androidx.viewpager.widget.ViewPager;

import app.model.FilterDetail;

import util.text.StringUtils;

import com.quarinex.smartiot.activity.FilterLifeActivity;

/**
 * Updates the filter life text and buy URL from the page being scrolled, not the selected one.
 */
public class FilterLifePageListener implements ViewPager.OnPageChangeListener {
    public final FilterLifeActivity activity;

    @Override
    public void onPageScrolled( int position, float positionOffset,
                            int positionOffsetPixels) {
        StringUtils.logWithValue("onPageScrolled pos:", position, "AIRAPP");

        FilterDetail v = null;

        if ((this.activity.adapter.filters != null) && (this.activity.adapter.filters.size() > 0)) {
            // ViewPager passes the index of the first visible page here, so while dragging forward
            // this is still the left page.
            v = this.activity.adapter.filters.get(position);
        }

        if (v != null) {
            int percent = v.lifePercent();

            FilterLifeActivity.updateFilterLifeText(this.activity, percent);

        } else {
            // With no filters the text shows 100, and buyUrl keeps its previous value.
            FilterLifeActivity.updateFilterLifeText(this.activity, 100);
        }

        if (v != null) {
            this.activity.buyUrl = v.buyUrl;
        }
    }

    public FilterLifePageListener(FilterLifeActivity a2) {
        this.activity = a2;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        StringUtils.logWithValue("onPageScrollStateChanged st:", state, "AIRAPP");
    }

    @Override
    public void onPageSelected(int position) {
        StringUtils.logWithValue("onPageSelected pos:", position, "AIRAPP");
    }
}
