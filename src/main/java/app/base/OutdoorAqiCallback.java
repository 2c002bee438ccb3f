/*
 * Turns the outdoor air-quality API reply into map markers around the activity's selected region.
 * On a "200" result the reply's stations are filtered into activity.stations: a numeric region ID
 * keeps every station, while any other ID keeps stations whose city code matches a region of the
 * same state in the local GlobalLocationInfo table, or of the same country if the state query
 * finds nothing. A station matching the selected region fills the title, subtitle, unitLabel and
 * statusLabel fields, which centre the camera and draw a highlighted marker; other kept stations
 * get plain markers.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import org.apache.commons.lang3.StringUtils;
import android.content.ContentValues;
import android.graphics.Bitmap;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarinex.smartiot.activity.OutdoorAqiMapActivity;

import app.dialog.AppUtils;
import app.model.AddressInfo;
import app.model.CityAir;
import app.model.CityAirResponse;
import app.model.RegionLocation;
import app.settings.DataRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class OutdoorAqiCallback implements FutureCallback {
    /**
     * Activity whose map, station lists and label fields this callback fills; all results go back
     * through its public fields.
     */
    public final OutdoorAqiMapActivity activity;

    public OutdoorAqiCallback(OutdoorAqiMapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override
    public void onCompleted(Exception error, Object result) {
        CityAirResponse response = (CityAirResponse)result;
        AppUtils.logDebug("QUARINEX", "REQ_OUTDOOR_AQI API Complete");
        if(error != null) {
            AppUtils.logError("QUARINEX", "REQ_OUTDOOR_AQI API Error");
            error.printStackTrace();
        } else if(response == null) {
            AppUtils.logError("QUARINEX", "REQ_OUTDOOR_AQI API result is Null");
        } else {
            AppUtils.logDebug("QUARINEX", "REQ_OUTDOOR_AQI API result:" + response.toJson().toString());
            if(!"200".equals(response.resultCode)) {
                AppUtils.logError("QUARINEX", "REQ_OUTDOOR_AQI API Fail:" + response.resultMessage);
            } else {
                AppUtils.logDebug("QUARINEX", "REQ_OUTDOOR_AQI API Success");
                OutdoorAqiMapActivity mapActivity = this.activity;
                // The raw reply list is kept in pendingStations and the filtered result is rebuilt
                // in stations, which is cleared on each call so no station from a previous
                // response remains.
                mapActivity.pendingStations = response.aqiList;
                ArrayList list;
                if(mapActivity.stations != null) {
                    list = mapActivity.stations;
                    list.clear();
                } else {
                    mapActivity.stations = new ArrayList<CityAir>();
                }

                if(mapActivity.pendingStations != null) {
                    List rows;
    // list is set to the stations list here; the non-numeric branch later reuses the same variable
    // for location rows, so that branch adds stations through mapActivity.stations directly.
    list = mapActivity.stations;
                    // A region ID made only of digits, such as "123", takes this path and keeps
                    // all stations; StringUtils.isNumeric returns false for null, so a null ID
                    // goes to the database branch.
                    if (StringUtils.isNumeric(mapActivity.regionInfo.regionId)) {
                        for(CityAir station : mapActivity.pendingStations) {
                            if(mapActivity.isSameRegion(station, mapActivity.regionInfo)) {
                                // When several stations match the region, each later match
                                // overwrites these four fields, so the last one wins; with no
                                // match they keep the values they held before the call.
                                mapActivity.title = station.getLatitude();
                                mapActivity.subtitle = station.getLongitude();
                                mapActivity.unitLabel = station.getAqi();
                                mapActivity.statusLabel = station.getTemperature();
                            }

                            list.add(station);
                        }
                    } else {
                        DataRepository repository = DataRepository.getInstance();
                        String regionCode = mapActivity.regionInfo.regionId;
                        Objects.requireNonNull(repository);
                        // Selects every location row in the same state as the selected region,
                        // with the region ID as the bound parameter.
                        rows = repository.queryRows("SELECT * FROM GlobalLocationInfo" + " WHERE STATE_EN" + " IN (SELECT STATE_EN FROM GlobalLocationInfo" + " WHERE REGION_ID=?)", new String[]{regionCode});
                        if(rows != null && rows.size() > 0) {
                            list = new ArrayList<>();

                            for(ContentValues values : (List<ContentValues>) rows) {
                                // Each row becomes an AddressInfo; the loop further down casts
                                // these to RegionLocation and reads regionId, so AddressInfo must
                                // be assignable to RegionLocation.
                                list.add(new AddressInfo(values.getAsString("REGION_ID"), values.getAsString("STATE_EN"), values.getAsString("STATE_KO"), values.getAsString("CITY_EN"), values.getAsString("CITY_KO"), values.getAsString("COUNTRY_CODE"), values.getAsString("COUNTRY_EN"), values.getAsString("COUNTRY_KO"), values.getAsString("TIMEZONE"), values.getAsFloat("LATITUDE"), values.getAsFloat("LONGITUDE"), values.getAsString("ZIPCODE")));
                            }
                        } else {
                            list = null;
                        }

                        AppUtils.logInfo("QUARINEX", "Areas1(state): " + (list != null ? list.size() : 0));
                        // When the state query yields no rows, the lookup widens to every row
                        // sharing the region's country code; if that also finds nothing, list
                        // stays null and no station is kept.
                        if(list == null || list.size() == 0) {
                            repository = DataRepository.getInstance();
                            regionCode = mapActivity.regionInfo.regionId;
                            Objects.requireNonNull(repository);
                            rows = repository.queryRows("SELECT * FROM GlobalLocationInfo" + " WHERE COUNTRY_CODE" + " IN (SELECT COUNTRY_CODE FROM GlobalLocationInfo" + " WHERE REGION_ID=?)", new String[]{regionCode});
                            if(rows != null && rows.size() > 0) {
                                list = new ArrayList<>();

                                for(ContentValues values : (List<ContentValues>) rows) {
                                    list.add(new AddressInfo(values.getAsString("REGION_ID"), values.getAsString("STATE_EN"), values.getAsString("STATE_KO"), values.getAsString("CITY_EN"), values.getAsString("CITY_KO"), values.getAsString("COUNTRY_CODE"), values.getAsString("COUNTRY_EN"), values.getAsString("COUNTRY_KO"), values.getAsString("TIMEZONE"), values.getAsFloat("LATITUDE"), values.getAsFloat("LONGITUDE"), values.getAsString("ZIPCODE")));
                                }
                            }

                            AppUtils.logInfo("QUARINEX", "Areas2(country): " + (list != null ? list.size() : 0));
                        }

                        if(list != null) {
                            Iterator iterator = list.iterator();

                            while(iterator.hasNext()) {
                                RegionLocation location = (RegionLocation)iterator.next();

                                // For each location the whole reply is scanned and a station is
                                // kept when its city code equals that location's region ID, so a
                                // station is added once per matching location row; the
                                // region-match fields are reassigned on every pass with the same
                                // result.
                                for(CityAir station : mapActivity.pendingStations) {
                                    if(mapActivity.isSameRegion(station, mapActivity.regionInfo)) {
                                        mapActivity.title = station.getLatitude();
                                        mapActivity.subtitle = station.getLongitude();
                                        mapActivity.unitLabel = station.getAqi();
                                        mapActivity.statusLabel = station.getTemperature();
                                    }

                                    if(location.regionId.equals(station.getCityCode())) {
                                        mapActivity.stations.add(station);
                                    }
                                }
                            }
                        }
                    }
                }

                mapActivity = this.activity;
                // The camera move and highlighted marker need both coordinate strings non-empty;
                // title and subtitle must be non-null here, since isEmpty is called on them.
                if(!mapActivity.title.isEmpty() && !mapActivity.subtitle.isEmpty()) {
                    // Zoom 13 for a numeric region ID and 10 otherwise, the same test that chose
                    // the filter above.
                    float zoom = 13.0F;
                    if(!StringUtils.isNumeric(mapActivity.regionInfo.regionId)) {
                        zoom = 10.0F;
                    }

                    // Clearing first removes the markers from a previous response.
                    mapActivity.googleMap.clear();

                    // title and subtitle hold the latitude and longitude strings copied from the
                    // matching station; Double.valueOf throws NumberFormatException if either is
                    // not a number.
                    CameraPosition cameraPosition = new CameraPosition(new LatLng(Double.valueOf(mapActivity.title), Double.valueOf(mapActivity.subtitle)), zoom, 0.0F, 0.0F);
                    mapActivity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // Three UI settings are switched on; which setters the obfuscated calls were
                    // cannot be recovered from the names.
                    mapActivity.googleMap.getUiSettings().setZoomControlsEnabled(true);
                    mapActivity.googleMap.getUiSettings().setCompassEnabled(true);
                    mapActivity.googleMap.getUiSettings().setMapToolbarEnabled(true);

                    // deviceGroupType 2 draws a temperature marker from statusLabel; any other
                    // value draws an AQI marker from unitLabel. The second argument is true here
                    // and false for the other stations' markers below.
                    if(mapActivity.deviceGroupType == 2) {
                        MarkerOptions temperatureOptions = new MarkerOptions();
                        temperatureOptions.position(new LatLng(Double.valueOf(mapActivity.title), Double.valueOf(mapActivity.subtitle)));
                        Bitmap temperatureBitmap = mapActivity.createTemperatureMarker(mapActivity.statusLabel, true);
                        temperatureOptions.icon(BitmapDescriptorFactory.fromBitmap(temperatureBitmap));
                        mapActivity.googleMap.addMarker(temperatureOptions).setVisible(true);
                    } else {
                        MarkerOptions aqiOptions = new MarkerOptions();
                        aqiOptions.position(new LatLng(Double.valueOf(mapActivity.title), Double.valueOf(mapActivity.subtitle)));
                        Bitmap aqiBitmap = mapActivity.createAqiMarker(mapActivity.unitLabel, true);
                        aqiOptions.icon(BitmapDescriptorFactory.fromBitmap(aqiBitmap));
                        mapActivity.googleMap.addMarker(aqiOptions).setVisible(true);
                    }
                }

                // Stations matching the selected region are skipped here, so that region is drawn
                // only by the block above; each remaining station is placed at its own parsed
                // coordinates.
                Iterator stationIterator = mapActivity.stations.iterator();

                while(stationIterator.hasNext()) {
                    CityAir station = (CityAir)stationIterator.next();
                    if(!mapActivity.isSameRegion(station, mapActivity.regionInfo)) {
                        Bitmap markerBitmap;
                        if(mapActivity.deviceGroupType == 2) {
                            GoogleMap temperatureMap = mapActivity.googleMap;
                            MarkerOptions temperatureOptions = new MarkerOptions();
                            temperatureOptions.position(new LatLng(Double.valueOf(station.getLatitude()), Double.valueOf(station.getLongitude())));
                            markerBitmap = mapActivity.createTemperatureMarker(station.getTemperature(), false);
                            temperatureOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                            temperatureMap.addMarker(temperatureOptions).setVisible(true);
                        } else {
                            GoogleMap aqiMap = mapActivity.googleMap;
                            MarkerOptions aqiOptions = new MarkerOptions();
                            aqiOptions.position(new LatLng(Double.valueOf(station.getLatitude()), Double.valueOf(station.getLongitude())));
                            markerBitmap = mapActivity.createAqiMarker(station.getAqi(), false);
                            aqiOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                            aqiMap.addMarker(aqiOptions).setVisible(true);
                        }
                    }
                }

                // Logs the number of kept stations, including any that match the selected region.
                AppUtils.logDebug("QUARINEX", "[ 표시 지역 합계 ] :" + mapActivity.stations.size());
            }
        }

        // Logged on every path, including error, null and failed results.
        AppUtils.logError("QUARINEX", "########## END   :  OPEN API :  REQ_OUTDOOR_AQI ");
    }
}
