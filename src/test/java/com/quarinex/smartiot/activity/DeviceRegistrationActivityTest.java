package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import app.device.ui.AddDeviceFragment;
import app.device.ui.DeviceRegistrationFragment;
import app.device.ui.RegistrationResultCallback;
import app.dialog.AppUtils;
import standin.AppHostRunner;
import standin.StandIn;

/**
 * Adding a device from the add-device screen: the wizard, the phone joining the device's access point, the GEN2
 * handshake with the device stand-in, the home Wi-Fi, the cloud's pairing and registration, then room and city.
 */
@RunWith(AppHostRunner.class)
public class DeviceRegistrationActivityTest {

    static final String DEVICE_AP = "QUARINEX SMART AIRCO LINK 4F2A";
    static final String DEVICE_BSSID = "a4:c1:38:4f:2a:10";
    static final String HOME_BSSID = "10:20:30:40:50:60";
    /** The access points the device sees: the home one, an enterprise one, a 5 GHz one and the home one again. */
    static final String[] AROUND_THE_DEVICE = {"Home-Net/102030405060/6/4", "Office-Corp/AABBCCDDEEFF/1/3",
            "Cafe-5G/112233445566/36/4", "Home-Net/102030405061/11/4"};

    private final AppSession session = new AppSession();
    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void aUserWithoutDevicesInNewYork() throws Exception {
        assertTrue(session.startSignedIn().on(AddDeviceActivity.class));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.73);
        here.setLongitude(-73.99);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The phone's Wi-Fi as Android reports it: on the home network, with these access points in range. */
    private void phoneOnHomeWifi(boolean deviceApInRange) {
        wifi.setWifiEnabled(true);
        List<ScanResult> results = new ArrayList<>();
        results.add(ShadowScanResult.newInstance("Home-Net", HOME_BSSID, "[WPA2-PSK-CCMP][ESS]", -55, 2437));
        if (deviceApInRange) {
            results.add(ShadowScanResult.newInstance(DEVICE_AP, DEVICE_BSSID, "[ESS]", -40, 2412));
        }
        shadowOf(wifi).setScanResults(results);
        join("\"Home-Net\"", HOME_BSSID);
    }

    /** The phone is on this access point; its DHCP server (the gateway) is this machine, where the device stand-in listens. */
    private void join(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** From the add-device card to the wizard's list of models of the chosen type. */
    private void chooseType(int type) throws Exception {
        session.tap(R.id.addDeviceBtnLayout);
        // Play services' location check (Robolectric has no Play services): the settings are fine
        AddDeviceFragment card = (AddDeviceFragment) ((FragmentActivity) session.current()).getSupportFragmentManager()
                .findFragmentById(R.id.addDeviceContainerLayout);
        new RegistrationResultCallback(card).onResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
        // the guide shows until the person ticks "don't show"
        if (!AppUtils.getBooleanPreference(app, "9e81e5b3-cb26-4799-be11-34b2c4c42293", false)) {
            assertTrue(session.runUntil(s -> ShadowDialog.getLatestDialog().findViewById(R.id.checkboxDontShow) != null, 20));
            session.tap(R.id.checkboxDontShow);
            session.tap(R.id.confirmBtnTv);
        }
        assertTrue(session.runUntil(s -> s.on(DeviceRegistrationActivity.class), 50));
        tapRow(R.id.process0ModelTypeListRecyclerView, type);
        next();
    }

    /** From the add-device card to the search for the device's access point, having chosen a type and a model of its first group. */
    private void startWizard(int type, int model) throws Exception {
        chooseType(type);
        tapRow(R.id.process1ModelListRecyclerView, 0);
        // the group has several models: the person picks one in the dialog
        assertTrue(session.runUntil(s -> s.dialogText().contains("#continueBtn"), 20));
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.modelListRecyclerView)).getChildAt(model).performClick();
        session.tap(R.id.continueBtn);
        next();
        next();
        next();
    }

    private void joinDeviceAp() throws Exception {
        joinDeviceAp(DEVICE_BSSID);
    }

    /** The app finds the device's access point in a scan and asks Android for it: the phone joins it. */
    private void joinDeviceAp(String bssid) throws Exception {
        DeviceRegistrationActivity screen = (DeviceRegistrationActivity) session.current();
        assertTrue(session.runUntil(s -> shadowOf(connectivity).getNetworkCallbacks().contains(screen.networkCallback), 300));
        join("\"" + DEVICE_AP + "\"", bssid);
        screen.networkCallback.onAvailable(ShadowNetwork.newInstance(7));
        assertTrue(session.runUntil(s -> wizard().uiState == 4, 50));
        next();
    }

    /** Picks the first of the home access points the app offers, with this password; returns how many it offered. */
    private int chooseHomeWifi(String password) throws Exception {
        next();
        assertTrue(session.runUntil(s -> s.dialogText().contains("Home-Net"), 50));
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.apListRecyclerView);
        offered.getChildAt(0).performClick();
        assertTrue(session.runUntil(s -> ShadowDialog.getLatestDialog().findViewById(R.id.homeApPasswordEt) != null, 20));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.homeApPasswordEt)).setText(password);
        session.tap(R.id.okBtnTv);
        return offered.getAdapter().getItemCount();
    }

    @Test
    public void anAirPurifierIsAddedThroughTheWizard() throws Exception {
        StandIn.deviceInSetupMode("QA300", "Air01", "A4C1384F2A10", "secret-pass", AROUND_THE_DEVICE);
        phoneOnHomeWifi(true);
        startWizard(0, 0);
        assertTrue(AppUtils.getBooleanPreference(app, "9e81e5b3-cb26-4799-be11-34b2c4c42293", false));
        joinDeviceAp();
        assertTrue(session.runUntil(s -> StandIn.setupDeviceSettings() != null, 50));
        // what the app told the device: the root CA, the IoT endpoints and port, and the region (1: America)
        assertEquals("http://iot-repo.example/rootCA/mqtt/AmazonRootCA1.pem  https://us.api.iot-service.example/auth "
                + "device-ats.iot-endpoint.example 8883 region 1", StandIn.setupDeviceSettings());
        // the enterprise and 5 GHz (US) networks and the second Home-Net are left out
        assertEquals(1, chooseHomeWifi("secret-pass"));
        assertTrue(session.runUntil(s -> StandIn.setupDeviceState().equals("online via Home-Net"), 50));
        join("\"Home-Net\"", HOME_BSSID);
        roomAndCity();
        String devices = StandIn.devicesOf("token-ivy");
        assertTrue(devices, devices.contains("\"deviceId\":\"DEVA4C1384F2A10\"") && devices.contains("\"deviceAlias\":\"Living room\"")
                && devices.contains("\"deviceLocCode\":\"US-NY-NYC\"") && devices.contains("\"mcuVer\":\"1.2.0\""));
        assertEquals("DEVA4C1384F2A10", AppUtils.getStringPreference(app, DeviceMainActivityTest.MAIN_DEVICE_KEY, ""));

        // a second one from the main screen (My units, "+"): back on that main screen, with two pages
        DeviceMainActivity main = (DeviceMainActivity) session.current();
        StandIn.deviceInSetupMode("QA300", "Air01", "A4C1384F2A11", "secret-pass", AROUND_THE_DEVICE);
        session.tap(R.id.actionBarRightBtnIv);
        assertTrue(session.runUntil(s -> s.on(MyUnitActivity.class), 50));
        session.tap(R.id.actionBarRightBtnIv);
        startWizard(0, 0);
        joinDeviceAp("a4:c1:38:4f:2a:11");
        chooseHomeWifi("secret-pass");
        assertTrue(session.runUntil(s -> StandIn.setupDeviceState().equals("online via Home-Net"), 50));
        join("\"Home-Net\"", HOME_BSSID);
        roomAndCity();
        assertTrue(session.current() == main && session.runUntil(s -> DeviceMainActivityTest.page(s, 1) != null, 50));
    }

    /** The registration done: its dialog confirmed, the first room taken, no city: the main screen. */
    private void roomAndCity() throws Exception {
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.popup_registration_complete), 200));
        session.tap(R.id.confirmBtnTv);
        session.tap(R.id.process6SelectRoomOkBtn);
        assertTrue(session.runUntil(s -> s.dialogText().contains("#continueBtn"), 20));
        session.tap(R.id.continueBtn);
        session.tap(R.id.process6SelectCityNoBtn);
        // each question's buttons go once it is answered
        assertFalse(wizard().selectRoomOkButton.isShown() || wizard().selectCityNoButton.isShown());
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 100));
    }

    @Test
    public void withNoRootCaUrlFromTheCloudTheDeviceFetchesTheDefaultOverHttps() throws Exception {
        // a phone that never got a root-CA URL from the cloud
        AppUtils.setStringPreference(app, "799ec9ee-01cd-4b21-beff-ec02a003118b", "");
        StandIn.deviceInSetupMode("QA300", "Air01", "A4C1384F2A10", "secret-pass", AROUND_THE_DEVICE);
        phoneOnHomeWifi(true);
        startWizard(0, 0);
        joinDeviceAp();
        assertTrue(session.runUntil(s -> StandIn.setupDeviceSettings() != null, 50));
        assertTrue(StandIn.setupDeviceSettings(), StandIn.setupDeviceSettings().startsWith("https://iot-repo.example/rootCA/"));
    }

    @Test
    public void anOlderAirPurifierIsAddedOverTheHdProtocol() throws Exception {
        StandIn.deviceInSetupMode("QA100", "Air02", "A4C1384F2A10", "secret-pass", new String[0]);
        phoneOnHomeWifi(true);
        startWizard(0, 1);
        joinDeviceAp();
        // the HD path lists the home networks the phone itself sees
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(shadowOf(connectivity).getNetworkCallbacks());
        assertEquals(1, chooseHomeWifi("secret-pass"));
        // the app asks for a Wi-Fi network again before talking to the device; Android answers with the one it is on
        assertTrue(session.runUntil(s -> shadowOf(connectivity).getNetworkCallbacks().size() > before.size(), 20));
        for (ConnectivityManager.NetworkCallback callback : new HashSet<>(shadowOf(connectivity).getNetworkCallbacks())) {
            if (!before.contains(callback)) {
                callback.onAvailable(ShadowNetwork.newInstance(9));
            }
        }
        assertTrue(session.runUntil(s -> StandIn.setupDeviceState().equals("online via Home-Net"), 50));
        join("\"Home-Net\"", HOME_BSSID);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.popup_registration_complete), 200));
        String devices = StandIn.devicesOf("token-ivy");
        assertTrue(devices, devices.contains("\"modelId\":\"QA100\"") && devices.contains("\"mac\":\"A4C1384F2A10\""));
    }

    @Test
    public void withNoDeviceAccessPointInRangeTheSearchGivesUpAfterAMinute() throws Exception {
        phoneOnHomeWifi(false);
        startWizard(0, 0);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.popup_searching), 20));
        assertTrue(session.runUntil(s -> wizard().process4FailLayout.isShown(), 700));
    }

    @Test
    public void aDeviceOfAnotherModelIsNotTaken() throws Exception {
        StandIn.deviceInSetupMode("QX900", "Air01", "A4C1384F2A10", "secret-pass", AROUND_THE_DEVICE);
        phoneOnHomeWifi(true);
        startWizard(0, 0);
        joinDeviceAp();
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.fail_to_find_device2), 50));
        assertEquals(null, StandIn.setupDeviceSettings());
    }

    @Test
    public void aWrongHomePasswordIsReportedWhenTheAppComesBackToTheDevice() throws Exception {
        StandIn.deviceInSetupMode("QA300", "Air01", "A4C1384F2A10", "secret-pass", AROUND_THE_DEVICE);
        phoneOnHomeWifi(true);
        startWizard(0, 0);
        joinDeviceAp();
        chooseHomeWifi("wrong-pass");
        assertTrue(session.runUntil(s -> StandIn.setupDeviceState().equals("setup, last status 3"), 50));
        // the app lets go of the device's network, the phone goes back home; the device never comes online, so after
        // a minute the app looks for its access point again and asks it why
        join("\"Home-Net\"", HOME_BSSID);
        DeviceRegistrationActivity screen = (DeviceRegistrationActivity) session.current();
        assertTrue(session.runUntil(s -> screen.isRegisterFailed
                && shadowOf(connectivity).getNetworkCallbacks().contains(screen.networkCallback), 800));
        join("\"" + DEVICE_AP + "\"", DEVICE_BSSID);
        screen.networkCallback.onAvailable(ShadowNetwork.newInstance(8));
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_guide_register_device_password_fail), 100));
    }

    @Test
    public void aDeviceTheCloudNeverHearsFromEndsInTheFailDialog() throws Exception {
        StandIn.deviceInSetupMode("QA300", "Air01", "A4C1384F2A10", "secret-pass", AROUND_THE_DEVICE);
        StandIn.homeWifiWithoutInternet();
        phoneOnHomeWifi(true);
        startWizard(0, 0);
        joinDeviceAp();
        chooseHomeWifi("secret-pass");
        assertTrue(session.runUntil(s -> StandIn.setupDeviceState().equals("joined Home-Net"), 50));
        // the device's access point is gone, the phone is back home; pairing keeps failing until the app gives up
        phoneOnHomeWifi(false);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.popup_registration_fail), 1500));
        assertTrue(StandIn.requests().stream().noneMatch(r -> r.contains("/registerDevice")));
        session.tap(R.id.confirmBtnTv);
        assertTrue(session.runUntil(s -> wizard().uiState == 0, 20));
    }

    /** Taps the wizard's next button (the inline one or the floating one) once one shows. */
    private void next() throws Exception {
        View[] button = new View[1];
        assertTrue(session.runUntil(s -> (button[0] = wizard().nextProcessLayout.isShown() ? wizard().nextProcessLayout
                : wizard().nextProcessFloatLayout.isShown() ? wizard().nextProcessFloatLayout : null) != null, 50));
        button[0].performClick();
    }

    private DeviceRegistrationFragment wizard() {
        return (DeviceRegistrationFragment) ((DeviceRegistrationActivity) session.current()).fragment;
    }

    /** Taps a row of a list on the wizard once it shows. */
    private void tapRow(int listId, int position) throws Exception {
        RecyclerView list = wizard().getView().findViewById(listId);
        assertTrue(session.runUntil(s -> list.isShown() && list.getChildCount() > position, 30));
        list.getChildAt(position).performClick();
    }

    @Test
    public void theCountryFlagOffersTheCountriesWithModelsOfTheType() throws Exception {
        chooseType(0);
        session.tap(R.id.actionBarRightCountryBtnIv);
        assertTrue(session.runUntil(s -> s.on(SelectCountryActivity.class), 20));
        android.widget.ListView countries = session.current().findViewById(R.id.country_picker_listview);
        assertTrue(session.runUntil(s -> countries.getChildCount() == 1, 10));
        session.type(R.id.country_picker_search, "Korea");
        session.pause(2);
        assertEquals(0, countries.getChildCount());
        session.tap(R.id.actionBarLeftBtnIv);
        assertTrue(session.runUntil(s -> s.on(DeviceRegistrationActivity.class) && wizard().uiState == 1, 20));
    }
}
