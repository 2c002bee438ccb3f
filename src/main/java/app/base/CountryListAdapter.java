/*
 * Adapter for a country picker list. Each row loads a flag image from the assets folder
 * "country/", shows the Korean or English name depending on the current language, and marks its
 * check button when its code matches selectedCountry. Clicking a row stores that country here and
 * on the SelectCountryActivity reached through the listener, enables that activity's right-hand
 * toolbar text, and redraws the list so that only the new row is checked.
 */
package app.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.AppUtils;

import app.util.StringUtils;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.SelectCountryActivity;

import java.io.InputStream;
import java.util.List;

public class CountryListAdapter extends BaseAdapter {
    public Context context;

    /**
     * Stays null until a caller assigns it. getCount then reports zero rows, so getView is not
     * called.
     */
    public List<Country> countries = null;

    public OnCountrySelectedListener listener;
    /**
     * Rows are matched to this by code, ignoring case, and not by object identity.
     */
    public Country selectedCountry;

    public interface OnCountrySelectedListener {
    }

    public static class Country {
        public String code;
        public String nameKo;
        public String nameEn;
        public String imageName;

        @Override
        public String toString() {
            return code + " " + nameEn + nameKo + imageName;
        }
    }

    public CountryListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return countries != null ? countries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return countries != null ? countries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in and inflates item_country only when needed.
        // Every field below is reset, so no old row data is left showing.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_country,
                    parent, false);
        }

        ImageView countryImageView = convertView.findViewById(R.id.country_list_item_image);
        TextView countryNameTextView = convertView.findViewById(R.id.country_list_item_name);
        Button checkButton = convertView.findViewById(R.id.country_list_item_check);

        final Country country = countries != null ? countries.get(position) : null;

        // The Country is stored as the row's tag, so the click handler reads the clicked row's own
        // country and not one captured for a recycled view.
        convertView.setTag(country);
        try {
            AssetManager as = this.context.getAssets();
            InputStream is = as.open("country/" + country.imageName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            countryImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            countryImageView.setImageBitmap(null);
            AppUtils.logDebug("IOT_APP", "img: " + country.imageName + " | " + e.getLocalizedMessage());

        }

        // When the language is Korean nameKo is used; every other language falls back to nameEn.
        countryNameTextView.setText(StringUtils.isLanguage("KO") ? country.nameKo : country.nameEn);

        // Compares codes ignoring case, so a selected code "kr" still checks the row with code
        // "KR".
        if (selectedCountry != null && selectedCountry.code.equalsIgnoreCase(country.code)) {
            checkButton.setSelected(true);
        } else {
            checkButton.setSelected(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The listener is cast to CountrySelectionBridge, so any other implementation
                    // throws ClassCastException here.
                    selectedCountry = (Country) v.getTag();
                    SelectCountryActivity activity = ((CountrySelectionBridge) listener).activity;
                    // Keeps the activity's selection in step with the adapter's. The toolbar text
                    // is enabled only while a country is selected.
                    activity.selectedCountry = selectedCountry;
                    activity.rightText.setEnabled(selectedCountry != null);
                    // Redraws every row so the previously checked row is unchecked.
                    notifyDataSetChanged();
                }

            }
        });

        return convertView;
    }
}
