/*
 * Runnable that redraws the indoor AQI chart on the activity held by the given chart handler, then
 * closes the alert on screen, in that order.
 */
package app.base;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

public class AqiHistoryRefreshTask implements Runnable {
    public final AqiHistoryActivity.IndoorChartHandler holder;

    public AqiHistoryRefreshTask(AqiHistoryActivity.IndoorChartHandler handler) {
        this.holder = handler;
    }

    public void run() {
        AqiHistoryActivity.drawIndoorAqiChart(this.holder.activity);
        AppUtils.dismissAlert();
    }
}
