/*
 * Shows the app tutorial as swipeable pages from AppTutorialPagerAdapter, with a dot indicator
 * tracking the current page and a close button handled by AppTutorialCloseListener.
 */
package com.quarinex.smartiot.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.base.AppTutorialCloseListener;
import app.base.BaseActivity;
import app.dialog.AppUtils;
import app.ui.adapter.AppTutorialPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;
import com.quarinex.smartiot.R;

/*
 * 앱 튜토리얼
 */
public class AppTutorialActivity extends BaseActivity {

    public ViewPager viewPager;
    public AppTutorialPagerAdapter pagerAdapter;
    public CirclePageIndicator indicator;
    public ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("IOTAPP", "[AppTutorialActivity] [onCreate()]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_tutorial);

        viewPager = findViewById(R.id.appTutorialViewPager);
        pagerAdapter = new AppTutorialPagerAdapter(appContext);
        viewPager.setAdapter(pagerAdapter);

        // The indicator is attached to the pager after the adapter is set, and then synced to the
        // pager's current page so the filled dot starts on the right page.
        indicator = (CirclePageIndicator) findViewById(R.id.viewPagerIndicator);
        indicator.setFillColor(getResources().getColor(R.color.colorBlue));
        indicator.setStrokeColor(getResources().getColor(R.color.colorTransparent));
        indicator.setPageColor(getResources().getColor(R.color.colorLightGrey));
    	indicator.setViewPager(viewPager);
        indicator.setCurrentItem(viewPager.getCurrentItem());
        final float density = getResources().getDisplayMetrics().density;
    	// Converts a 4 dp radius to pixels. At density 2.0 this gives 8 px.
    	indicator.setRadius(4 * density);

        closeButton = findViewById(R.id.appTutorialCloseBtnIv);
        closeButton.setOnClickListener(new AppTutorialCloseListener(this));
    }
}
