/*
 * Shows a map centred on coordinates passed in the launching intent, with one plain marker there,
 * and on each resume requests outdoor AQI data for the intent's region code. onCreate reads the
 * region id, AQI unit, coordinates and device group type, registers this activity for the
 * map-ready callback, and decodes fourteen marker bitmaps along with a shared text paint and three
 * pixel sizes. onResume sets up the toolbar and starts an Ion request whose response type and
 * result handling come from OutdoorAqiMapTypeRef and OutdoorAqiCallback, both built with this
 * activity. createAqiMarker and createTemperatureMarker draw a label onto one of the decoded
 * bitmaps, so they depend on onCreate having run and on onDestroy not yet having recycled those
 * bitmaps.
 */
package com.quarinex.smartiot.activity;


import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;

import app.base.BaseActivity;
import app.base.OutdoorAqiMapTypeRef;
import app.base.OutdoorAqiCallback;
import app.model.CityAir;
import app.settings.DataRepository;

import app.dialog.AppUtils;
import com.koushikdutta.ion.future.ResponseFuture;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.LatLng;
import com.quarinex.smartiot.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * \~korean 지역 AQI 지도
 * \~english Outdoor AQI Map Activity.
 */
public class OutdoorAqiMapActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

	/**
	 * Serializable holder for the region id and the coordinates as text; in toString, only
	 * regionId, lat and lon carry field values.
	 */
	public static class RegionInfo implements Serializable {
		public String regionId;
		public String latitudeText;
		public String longitudeText;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("regionId::" + regionId);
			sb.append(" countryKo::" + null);
			sb.append(" countryEn::" + null);
			sb.append(" stateKo::" + null);
			sb.append(" stateEn::" + null);
			sb.append(" stateKo::" + null);
			sb.append(" stateEn::" + null);
			sb.append(" lat::" + latitudeText);
			sb.append(" lon::" + longitudeText);

			return sb.toString();
		}
	}

	public ArrayList<CityAir> stations;
	public ArrayList<CityAir> pendingStations;
	public String title;
	public String subtitle;
	public String unitLabel;
	public String statusLabel;
	public RegionInfo regionInfo;
	/**
	 * Chooses the threshold table in createAqiMarker: 1 selects the four-band scale, and any other
	 * value selects the six-band scale.
	 */
	public int aqiUnit;
	public double latitude;
	public double longitude;
	/**
	 * A value of 2 titles the screen "weather"; any other value titles it "outdoor AQI".
	 */
	public int deviceGroupType;
	public GoogleMap googleMap;
	/**
	 * The B bitmaps are used when a caller asks for a large marker and the S bitmaps otherwise;
	 * all are decoded in onCreate and recycled in onDestroy.
	 */
	public Bitmap markerB07;
	public Bitmap markerB06;
	public Bitmap markerB05;
	public Bitmap markerB04;
	public Bitmap markerB03;
	public Bitmap markerB02;
	public Bitmap markerB01;
	public Bitmap markerS07;
	public Bitmap markerS06;
	public Bitmap markerS05;
	public Bitmap markerS04;
	public Bitmap markerS03;
	public Bitmap markerS02;
	public Bitmap markerS01;
	/**
	 * Holds white, centred, anti-aliased text, and is also passed as the paint when the background
	 * bitmap is drawn.
	 */
	public TextPaint textPaint;
	/**
	 * Pixel offsets read from dimension resources: small markers are square, and large ones are
	 * mediumSize wide by largeSize tall.
	 */
	public int smallSize;
	public int mediumSize;
	public int largeSize;

	/**
	 * \~korean 생성자입니다.
	 * \~english Constructor.
	 */
	public OutdoorAqiMapActivity() {
		// These defaults apply until onCreate overwrites them from the intent.
		super();
		aqiUnit = 0;
		title = "";
		subtitle = "";
		unitLabel = "";
		statusLabel = "";
		deviceGroupType = 1;
	}

	/**
	 * Runs after getMapAsync in onCreate, by which point latitude and longitude are already set;
	 * it keeps the map and adds one untitled marker there, and newLatLng recentres the camera
	 * without changing the zoom.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		LatLng loc = new LatLng(latitude, longitude);
		AppUtils.logDebug("SMARTAIR", "loc = " + loc.toString());
		MarkerOptions co = new MarkerOptions();
		co.position(loc);
		co.title("");
		this.googleMap.addMarker(co);
		// Move the camera to the location
		CameraUpdate update = CameraUpdateFactory.newLatLng(loc);
		this.googleMap.moveCamera(update);
	}


	/**
	 * \~korean 지역 AQI 지도를 생성합니다.
	 * \~english Creates Outdoor AQI Map Activity.
	 *
	 * @param savedInstanceState
	 *            \~korean onCreate 함수의 매개변수입니다.
	 *            \~english Parameter of onCreate function.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState) {
		AppUtils.logDebug("SMARTAIR", "[OutdoorAqiMapActivity] [onCreate()]");
		super.onCreate(savedInstanceState);
		AppUtils.logDebug("SMARTAIR", "Package: " + getPackageName());
		setContentView(R.layout.activity_outdoor_aqi_map);

		Intent intent = getIntent();

		// A missing region_id extra falls back to the fixed code "EVE", so the request in onResume
		// always has a code.
		regionInfo = new RegionInfo();
		regionInfo.regionId = intent.getStringExtra("region_id");
		if (regionInfo.regionId == null)
			regionInfo.regionId = "EVE";

		// A missing extra gives 0, which selects the six-band AQI scale.
		aqiUnit = intent.getIntExtra("aqi_unit", 0);

		// getDoubleExtra already returns the default for a missing key, and the catch assigns that
		// same default.
		try {
			latitude = intent.getDoubleExtra("loc_lat", 47.96d);
		} catch (Exception e) {
			e.printStackTrace();
			latitude = 47.96d;
		}
		try {
			longitude = intent.getDoubleExtra("loc_lon", -122.19d);
		} catch (Exception e) {
			e.printStackTrace();
			longitude = -122.19d;
		}
		// Text copies of the coordinates are kept only for RegionInfo.toString.
		regionInfo.latitudeText = Double.toString(latitude);
		regionInfo.longitudeText = Double.toString(longitude);

		deviceGroupType = intent.getIntExtra("device_group_type", 1);

		// Register this activity for the map-ready callback
		SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.outdoor_aqi_map);
		// The callback is registered after the coordinates are stored, so onMapReady reads final
		// values.
		mapFrag.getMapAsync(this);

		//Create Marker Bitmap
		Resources res = getResources();
		textPaint = new TextPaint();
		// The text size comes from a dimension resource, so the label scales with screen density.
		textPaint.setTextSize(res.getDimensionPixelOffset(R.dimen._40pt));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);

		smallSize = res.getDimensionPixelOffset(R.dimen._90px);
		mediumSize = res.getDimensionPixelOffset(R.dimen._120px);
		largeSize = res.getDimensionPixelOffset(R.dimen._160px);

    	// Each drawable is decoded once and reused for every marker drawn.
    	markerB07 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_b07);
    	markerB06 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_b06);
    	markerB05 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_b05);
    	markerB04 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_b04);
    	markerB03 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_b03);
    	markerB02 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_b02);
    	markerB01 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_b01);
    	markerS07 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_s07);
    	markerS06 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_s06);
    	markerS05 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_s05);
    	markerS04 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_s04);
    	markerS03 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_s03);
    	markerS02 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_s02);
    	markerS01 = BitmapFactory.decodeResource(res, R.drawable.img_map_location_s01);
	}

	/**
	 * \~korean 추가 리소스를 가져와서 UI 항목에 명칭을 입력합니다.
	 * \~english Adds resources and fills the name of UI items.
	 */
	@Override
	public void onResume() {
		AppUtils.logDebug("SMARTAIR", "[OutdoorAqiMapActivity] [onResume()]");
		super.onResume();

		// Runs on every resume, before the toolbar view fields below are touched.
		super.bindToolbarViews();
		titleIcon.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		rightButton2.setVisibility(View.GONE);
		titleText.setTextColor(getResources().getColor(R.color.colorBlack));

		// Group 2 hides both right buttons again, which the lines above have already done.
		if(deviceGroupType == 2){
			titleText.setText(R.string.weather);
			rightButton.setVisibility(View.GONE);
			rightButton2.setVisibility(View.GONE);
		}else {
			titleText.setText(R.string.outdoor_aqi);
		}
		leftButton.setImageResource(R.drawable.btn_back_black);
		leftButton.setOnClickListener(this);
		setSupportActionBar(toolbar);

		AppUtils.logError("SMARTAIR", "########## START   :  OPEN API :  REQ_OUTDOOR_AQI ");
		// The code stays empty when regionInfo or its id is null; otherwise the region id is sent
		// as the locCode query parameter.
		String locCode = "";
		if(regionInfo!=null)
			locCode =regionInfo.regionId==null?"":regionInfo.regionId;
		
		Builders.Any.B builder = Ion.with(this).load("https://us.mobile.airquality-api.example/outdoor/aqi?locCode=" + locCode);
		// The response is parsed through OutdoorAqiMapTypeRef and delivered to OutdoorAqiCallback,
		// both holding this activity, so a fresh fetch starts each time the screen resumes.
		ResponseFuture future = builder.as(new OutdoorAqiMapTypeRef(this));

		future.setCallback(new OutdoorAqiCallback(this));
	}

	/**
	 * Matches when the station's city code equals the region id exactly; a null ri.regionId gives
	 * false, while a null city code throws NullPointerException.
	 */
	public final boolean isSameRegion(CityAir station, RegionInfo ri) {
		
		if(station.getCityCode().equals(ri.regionId))
			return true;
		else
			return false;
		
	}

	/**
	 * \~korean 버튼을 클릭했을 때 발생하는 이벤트 메소드입니다.
	 * \~english Event Handler to be run when button is clicked.
	 *
	 * @param view
	 *            \~korean 클릭된 UI 항목입니다.
	 *            \~english UI item clicked.
	 */
	@Override
	public void onClick(View view) {
		// Only the toolbar's left button is handled, and it acts as back.
		int vid = view.getId();
		switch (vid) {
			case R.id.actionBarLeftBtnIv: {
				onBackPressed();
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Each bitmap is recycled at most once; the null checks cover bitmaps that were never
		// decoded. Marker drawing fails once these bitmaps are recycled.
		if (markerB07 != null && !markerB07.isRecycled())
			markerB07.recycle();
		if (markerB06 != null && !markerB06.isRecycled())
			markerB06.recycle();
		if (markerB05 != null && !markerB05.isRecycled())
			markerB05.recycle();
		if (markerB04 != null && !markerB04.isRecycled())
			markerB04.recycle();
		if (markerB03 != null && !markerB03.isRecycled())
			markerB03.recycle();
		if (markerB02 != null && !markerB02.isRecycled())
			markerB02.recycle();
		if (markerB01 != null && !markerB01.isRecycled())
			markerB01.recycle();
		if (markerS07 != null && !markerS07.isRecycled())
			markerS07.recycle();
		if (markerS06 != null && !markerS06.isRecycled())
			markerS06.recycle();
		if (markerS05 != null && !markerS05.isRecycled())
			markerS05.recycle();
		if (markerS04 != null && !markerS04.isRecycled())
			markerS04.recycle();
		if (markerS03 != null && !markerS03.isRecycled())
			markerS03.recycle();
		if (markerS02 != null && !markerS02.isRecycled())
			markerS02.recycle();
		if (markerS01 != null && !markerS01.isRecycled())
			markerS01.recycle();
		super.onDestroy();
	}

	/**
	 * Parses tempText as Celsius, so a null or non-numeric value throws. It always draws on the
	 * B07 or S07 bitmap, padded to mediumSize+20 by largeSize+10 when large and to smallSize+10
	 * square otherwise.
	 */
	public Bitmap createTemperatureMarker(String tempText, boolean large) {
		double temp = Double.parseDouble(tempText);
		
		Bitmap marker = large ? markerB07 : markerS07;
		int bitmapWidth = large ? mediumSize + 20 : smallSize + 10;
		int bitmapHeight = large ? largeSize + 10 : smallSize + 10;
        Rect bounds = new Rect(0, 0, bitmapWidth, bitmapHeight);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(marker, null, bounds, textPaint);
        Rect textBounds = new Rect();
    	String textTemp = "";
		// A missing country setting reads as "" and therefore shows Fahrenheit; for example, 21.5
		// becomes round(70.7) = 71 with the °F suffix, while KR shows 22 with the °C suffix.
		if(!"KR".equalsIgnoreCase((String) DataRepository.getAttribute("selected_country", ""))) {
			textTemp += "" + Math.round(temp * 1.8 + 32) + getString(R.string.outdoor_air_quality_temp_f);
		} else {
			textTemp += "" + Math.round(temp) + getString(R.string.outdoor_air_quality_temp_c);
		}
		textPaint.getTextBounds(textTemp, 0, textTemp.length(), textBounds);
        int textOffsetX = bitmapWidth / 2;
    	// Small markers drop the baseline by half the text height to centre it vertically; for
    	// example, if smallSize is 90 px, the bitmap is 100 square and the baseline sits at 50
    	// plus half the text height. Large markers use the middle as the baseline.
    	int textOffsetY = large ? 0 : textBounds.height() / 2;
    	canvas.drawText(textTemp, textOffsetX, bitmapHeight / 2 + textOffsetY, textPaint);

		return bitmap;
	}

	/**
	 * An unparsable value leaves aqiValue at 0 and selects the lowest band, but the raw string is
	 * still drawn. A null string gets past the parse but throws at getTextBounds.
	 */
	public Bitmap createAqiMarker(String aqi, boolean large) {


		int aqiValue = 0;
		try {
			aqiValue = Integer.valueOf(aqi);
		} catch (Exception e) {
			e.printStackTrace();
		}


        Bitmap marker = null;
		// For example, "120" picks the 05 bitmap on unit 1 (101–250) and the 04 bitmap on the
		// six-band scale (101–150); unit 1 never uses the 04, 02 or 01 bitmaps.
		if (aqiUnit == 1) {
			if (aqiValue <= 50) {
				marker = large ? markerB07 : markerS07;
			} else if (aqiValue <= 100) {
				marker = large ? markerB06 : markerS06;
			} else if (aqiValue <= 250) {
				marker = large ? markerB05 : markerS05;
			} else {
				marker = large ? markerB03 : markerS03;
			}
		} else {
			if (aqiValue <= 50) {
				marker = large ? markerB06 : markerS06;
			} else if (aqiValue <= 100) {
				marker = large ? markerB05 : markerS05;
			} else if (aqiValue <= 150) {
				marker = large ? markerB04 : markerS04;
			} else if (aqiValue <= 200) {
				marker = large ? markerB03 : markerS03;
			} else if (aqiValue <= 300) {
				marker = large ? markerB02 : markerS02;
			} else {
				marker = large ? markerB01 : markerS01;
			}
		}

		// Unlike temperature markers, AQI markers get no padding.
		int bitmapWidth = large ? mediumSize : smallSize;
		int bitmapHeight = large ? largeSize : smallSize;
        Rect bounds = new Rect(0, 0, bitmapWidth, bitmapHeight);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(marker, null, bounds, textPaint);
        Rect textBounds = new Rect();
    	textPaint.getTextBounds(aqi, 0, aqi.length(), textBounds);
        int textOffsetX = bitmapWidth / 2;
    	int textOffsetY = large ? 0 : textBounds.height() / 2;
    	canvas.drawText(aqi, textOffsetX, bitmapHeight / 2 + textOffsetY, textPaint);

		return bitmap;
	}

}
