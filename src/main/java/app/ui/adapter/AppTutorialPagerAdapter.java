/*
 * Shows five tutorial images as swipeable pages, one ImageView page per drawable. The constructor
 * picks the image set once: when Common.isKorea() is true, the englishImages field is pointed at
 * the koreanImages array. Since getCount and instantiateItem read only englishImages, they then
 * serve the Korean set. Each page is inflated from item_app_tutorial, added to the pager's
 * container and returned as the page key, and destroyItem removes that same view.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.dialog.AppUtils;
import app.settings.Common;

import com.quarinex.smartiot.R;

/**
 * app tutorial view pager adapter
 */
public class AppTutorialPagerAdapter extends PagerAdapter {
    /**
     * Every page lookup reads this array, so after construction it may hold the Korean drawables
     * instead.
     */
    public int[] englishImages = {
            R.drawable.img_help_01_eng,
            R.drawable.img_help_02_eng,
            R.drawable.img_help_03_eng,
            R.drawable.img_help_04_eng,
            R.drawable.img_help_05_eng
    };

    public int[] koreanImages = {
            R.drawable.img_help_01_kor,
            R.drawable.img_help_02_kor,
            R.drawable.img_help_03_kor,
            R.drawable.img_help_04_kor,
            R.drawable.img_help_05_kor
    };

    public Context context;
    public LayoutInflater inflater;

    public AppTutorialPagerAdapter(Context context) {
        AppUtils.logDebug("QUARINEX", "[AppTutorialViewPagerAdapter] [AppTutorialViewPagerAdapter()] ");
        this.context = context;

        if (Common.isKorea()) {
            englishImages = koreanImages;
        }
    }

    @Override
    public int getCount() {
        return englishImages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key from instantiateItem is the inflated view itself, so a page matches only by
        // identity; the cast requires the item layout's root to be a LinearLayout.
        return view == (LinearLayout) o;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing false keeps the view detached, so addView below attaches it exactly once and
        // itemView stays the page root.
        View itemView = inflater.inflate(R.layout.item_app_tutorial, container, false);

        ImageView tutImage = itemView.findViewById(R.id.appTutorialIv);
        tutImage.setImageResource(englishImages[position]);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        container.invalidate();
    }
}
