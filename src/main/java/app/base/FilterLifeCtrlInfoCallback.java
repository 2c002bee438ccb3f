/*
 * Handles the device control info reply for the filter life screen. On an "S100" reply with
 * records, it copies the first record's attrA21 to attrA23 into the activity's three filter life
 * fields. It then builds one FilterDetail for each model filter with sequence 1 to 3 and hands the
 * list to the activity's adapter. Other outcomes are only logged and leave the adapter unchanged.
 * The activity's filter max life fields, deviceModel and deviceInfo are read here, so they need
 * values before the reply arrives.
 */
package app.base;

import app.dialog.AppUtils;
import app.model.DeviceReportResponse;
import app.model.FilterDetail;
import app.model.FilterInfo;
import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.activity.FilterLifeActivity;

import java.util.ArrayList;

public class FilterLifeCtrlInfoCallback implements FutureCallback {
    public final FilterLifeActivity activity;

    public FilterLifeCtrlInfoCallback(FilterLifeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception exception, Object object) {
        // The cast comes before the checks; a failed request is expected to deliver null, which
        // casts without error.
        final DeviceReportResponse result = (DeviceReportResponse) object;
        AppUtils.dismissAlert();

        if (exception != null) {
            AppUtils.logError("APPLOG","OPEN_API_REQ_DEVICE_CTRL_INFO API Error");
            exception.printStackTrace();
        }
        else if (result == null) {
            AppUtils.logError("APPLOG","OPEN_API_REQ_DEVICE_CTRL_INFO API result is Null");
        }
        else {
            AppUtils.logDebug("APPLOG", "OPEN_API_REQ_DEVICE_CTRL_INFO API result:" + result.toJson().toString());

            if (result.headers != null) {
                if ("S100".equals(result.headers.resultCode)) {
                    AppUtils.logDebug("APPLOG","OPEN_API_REQ_DEVICE_CTRL_INFO API Success");

                    // Missing or empty records leave the adapter as it was. If records exist but
                    // deviceModel or its filterInfos is null or empty, the adapter instead gets an
                    // empty list.
                    if (result.body != null && result.body.records != null && result.body.records.size() > 0) {
                        if (result.body.records.get(0).attributes.attrA21 != null) {
                            activity.filter1Life = result.body.records.get(0).attributes.attrA21;
                        }
                        else {
                            // A missing attribute resets the life to 0 rather than keeping an
                            // earlier value.
                            activity.filter1Life = 0;
                        }
                        if (result.body.records.get(0).attributes.attrA22 != null) {
                            activity.filter2Life = result.body.records.get(0).attributes.attrA22;
                        }
                        else {
                            activity.filter2Life = 0;
                        }
                        if (result.body.records.get(0).attributes.attrA23 != null) {
                            activity.filter3Life = result.body.records.get(0).attributes.attrA23;
                        }
                        else {
                            activity.filter3Life = 0;
                        }

                        ArrayList<FilterDetail> items = new ArrayList<FilterDetail>();
                        // These are declared outside the loop, but every kept iteration assigns
                        // both before using them.
                        int filterLife = 0;
                        int filterMaxLife = 0;

                        if (activity.deviceModel != null) {
                            if (activity.deviceModel.filterInfos != null && activity.deviceModel.filterInfos.size() > 0) {
                                for (FilterInfo e : activity.deviceModel.filterInfos) {
                                    // The sequence picks the filter slot: sequence 2 takes
                                    // filter2Life and filter2MaxLife, while any other value, such
                                    // as 4, is skipped by continue.
                                    if (e.sequence.intValue() == 1) {
                                        filterLife = activity.filter1Life;
                                        filterMaxLife = activity.filter1MaxLife;
                                    }
                                    else if (e.sequence.intValue() == 2) {
                                        filterLife = activity.filter2Life;
                                        filterMaxLife = activity.filter2MaxLife;
                                    }
                                    else if (e.sequence.intValue() == 3) {
                                        filterLife = activity.filter3Life;
                                        filterMaxLife = activity.filter3MaxLife;
                                    }
                                    else {
                                        continue;
                                    }

                                    FilterDetail item = new FilterDetail();
                                    item.name = e.name;
                                    item.nameEn = e.nameEn;
                                    // The filter's shape is stored in the item's type field.
                                    item.type = e.shape;
                                    item.buyUrl = e.buyUrl;
                                    item.time = filterLife;
                                    item.maxTime = filterMaxLife;

                                    // This is worked out again for each item, though it depends
                                    // only on the model and device. If neither parse below
                                    // succeeds, it stays 0.
                                    int alarmMonth = 0;
                                    try {
                                        alarmMonth = Integer.parseInt(activity.deviceModel.filterAlarmMonth);
                                    }
                                    catch(Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        // The device's period replaces the model's
                                        // filterAlarmMonth whenever it parses. If it fails, the
                                        // model value stays and the C545 cap is skipped. On C545,
                                        // "12" gives 12 and is capped to 9, "6" stays 6, and "abc"
                                        // keeps the model value.
                                        alarmMonth = Integer.parseInt(activity.deviceInfo.filterMaxPeriod);

                                        if (activity.deviceModel != null && activity.deviceModel.modelId != null && activity.deviceModel.modelId.equalsIgnoreCase("C545")) {
                                            // C545 caps the period at 9 months
                                            if (alarmMonth > (9 /* month */)) {
                                                alarmMonth = 9;
                                            }
                                        }
                                    }
                                    catch(Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    item.alarmMonth = alarmMonth;

                                    items.add(item);
                                }
                            }
                        }

                        // Swapping the whole list and notifying makes the adapter redraw every row
                        // from the new items.
                        activity.filterAdapter.filters = items;
                        activity.filterAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    AppUtils.logError("APPLOG", "OPEN_API_REQ_DEVICE_CTRL_INFO API Fail:" + result.headers.resultMessage);
                }
            }
            else {
                AppUtils.logError("APPLOG", "OPEN_API_REQ_DEVICE_CTRL_INFO API result header is Null");
            }
        }

        // This runs on every path, including errors and failed result codes.
        AppUtils.logError("APPLOG", "########## END   :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO " );
    }
}
