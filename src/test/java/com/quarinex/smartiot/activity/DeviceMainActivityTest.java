/*
 * Drives DeviceMainActivity through an AppSession under AppHostRunner, with StandIn holding the
 * accounts, devices, device attributes and online state and recording every request the app sends.
 * Each test seeds StandIn, starts the session and then alternates between acting and waiting.
 * Actions are pager swipes, taps, drags and back presses. Waits use runUntil on a predicate over
 * the current activity, followed by assertions on texts, activities, intent extras or stored
 * preferences. The static page and text helpers, and MAIN_DEVICE_KEY, are also used by
 * DeviceRegistrationActivityTest to inspect the main screen after a device is added.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.device.ui.DeviceCtrlScreen;
import app.device.ui.DeviceGroupType2MainFragment;
import app.device.ui.WebViewContainerFragment;
import app.dialog.AppUtils;
import app.settings.Common;
import standin.AppHostRunner;
import standin.StandIn;

/** The main screen of a signed-in user with devices: the device pages, their live status, the menu and its pages. */
@RunWith(AppHostRunner.class)
public class DeviceMainActivityTest {

    /**
     * Preference key under which the app keeps the id of the device whose page is shown: it reads
     * "DEV0002" after swiping to the second page, and the new device's id right after a
     * registration.
     */
    static final String MAIN_DEVICE_KEY = "e3e1badf-2e2a-4886-a624-f6a3ca301b9c";

    /**
     * JUnit makes a new instance for each test method, so each test gets its own AppSession.
     */
    private final AppSession session = new AppSession();

    /** The device page at this position of the pager. */
    static Fragment page(AppSession session, int position) {
        // a page's tag ends in its item id, which tells the two page classes apart
        if (!(session.current() instanceof DeviceMainActivity)) {
            // Returns null instead of failing, so runUntil predicates can poll while another
            // activity is on top or the main screen is not up yet.
            return null;
        }
        DeviceMainActivity main = (DeviceMainActivity) session.current();
        // A missing adapter, or a position past the count, also gives null. For example, position
        // 2 with two devices stays null until a refresh brings a third page.
        if (main.pagerAdapter == null || position >= main.pagerAdapter.getCount()) {
            return null;
        }
        // The lookup only finds pages the pager has already made, so a page more than one step
        // from the shown one is null until the person swipes near it.
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.deviceMainViewPager + ":" + main.pagerAdapter.getItemId(position));
    }

    /**
     * Yields "" while the page or its view is missing, so equals checks simply stay false until
     * the page is laid out. The id must be in the page's layout, or findViewById gives null and
     * getText throws.
     */
    static String text(AppSession session, int position, int id) {
        Fragment page = page(session, position);
        return page == null || page.getView() == null ? "" : ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Two QA300 devices, Living room on page 0 and Bedroom on page 1, in the order of the id,
     * model and room triples passed in.
     */
    private void twoAirPurifiers() throws Exception {
        assertTrue(session.startSignedIn("DEV0001", "QA300", "Living room", "DEV0002", "QA300", "Bedroom").on(DeviceMainActivity.class));
        // the page's spinner gone, as a person waits for it
        assertTrue(session.runUntil(AppSession::settled, 100));
    }

    @Test
    public void eachDevicePageShowsItsDeviceStatusAndReadings() throws Exception {
        twoAirPurifiers();
        // A filter life of "77" only appears once the device's status has arrived, so the other
        // texts below can be read once without waiting.
        assertTrue(session.runUntil(s -> text(s, 0, R.id.filterLifeValueTv).equals("77"), 100));
        // A QA300 gets a DeviceCtrlScreen page, whereas the QD200 in
        // aDehumidifierHasItsOwnKindOfPage gets a DeviceGroupType2MainFragment.
        assertTrue(page(session, 0) instanceof DeviceCtrlScreen);
        assertEquals("Living room", text(session, 0, R.id.roomNameTv));
        assertEquals("Connected", text(session, 0, R.id.wifiConnectTv));
        assertEquals("Good", text(session, 0, R.id.indoorHumidityTv));
        assertEquals("New York", text(session, 0, R.id.outdoorAqiLocationTv));
        assertEquals("10 µg/m³", text(session, 0, R.id.outdoorAqiValueTv));
        // the model's event banner shown, its image (48 px, the placeholder 24) loaded
        assertTrue(session.runUntil(s -> page(s, 0).getView().findViewById(R.id.eventBannerIv).isShown()
                && ((ImageView) page(s, 0).getView().findViewById(R.id.eventBannerIv)).getDrawable().getIntrinsicWidth() == 48, 20));

        ((ViewPager) session.current().findViewById(R.id.deviceMainViewPager)).setCurrentItem(1);
        // Swiping to page 1 must show Bedroom; the ViewPager keeps one page on each side by
        // default, so page 1 already exists.
        assertTrue(session.runUntil(s -> text(s, 1, R.id.roomNameTv).equals("Bedroom"), 20));
        // Swiping also stores the shown device's id under MAIN_DEVICE_KEY.
        assertEquals("DEV0002", AppUtils.getStringPreference(session.current(), MAIN_DEVICE_KEY, ""));

        // pulled down after another user shared a device: the list is asked for again, and the spinner stops when it has come
        StandIn.addUser("sam@mail.test", "token-sam");
        // DEV0009 belongs to sam, and the share names the signed-in account, so after the refresh
        // the pager should grow to a third page.
        StandIn.addDevice("token-sam", "DEV0009", "QA300", "Kitchen");
        StandIn.shareDevice("token-sam", "DEV0009", "ivy@mail.test");
        // A 300 drag on page 1's swipe layout starts the refresh.
        session.drag(page(session, 1).getView().findViewById(R.id.deviceMainSwipeRefreshLayout), 300);
        // Both conditions must hold together: the device list request was seen, and the refresh
        // indicator has stopped.
        assertTrue(session.runUntil(s -> StandIn.requests().stream().anyMatch(r -> r.contains("us.mobile.example/getDeviceInfoList"))
                && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) page(s, 1).getView()
                .findViewById(R.id.deviceMainSwipeRefreshLayout)).isRefreshing(), 100));
        // the shared device's new page has its live status
        assertTrue(session.runUntil(s -> text(s, 2, R.id.indoorHumidityTv).equals("Good"), 100));
        // The pause lets the new page finish loading, so the asserted change is the one made after
        // the page showed "Good".
        session.pause(10);
        StandIn.setDeviceAttribute("DEV0009", "S07", 3);
        // Setting S07 to 3 on DEV0009 turns page 2's humidity text from "Good" to "Poor".
        assertTrue(session.runUntil(s -> text(s, 2, R.id.indoorHumidityTv).equals("Poor"), 50));
    }

    @Test
    public void aChangeOnTheDeviceReachesItsPage() throws Exception {
        twoAirPurifiers();
        // Both pages must show their status first, so the later difference comes only from the
        // change.
        assertTrue(session.runUntil(s -> text(s, 0, R.id.indoorHumidityTv).equals("Good")
                && text(s, 1, R.id.indoorHumidityTv).equals("Good"), 100));
        session.pause(10);
        StandIn.setDeviceAttribute("DEV0001", "S07", 3);
        assertTrue(session.runUntil(s -> text(s, 0, R.id.indoorHumidityTv).equals("Poor"), 50));
        // Page 1 keeps "Good": the update reaches only the page of the device that changed.
        assertEquals("Good", text(session, 1, R.id.indoorHumidityTv));
    }

    @Test
    public void aDeviceCountsAsSubscribedOnlyOnceItAnswers() throws Exception {
        // signedInUser sets up the account without starting any activity, so the device can be
        // taken offline before the main screen subscribes.
        session.signedInUser("DEV0001", "QA300", "Living room");
        StandIn.setDeviceOnline("DEV0001", false, true);
        assertTrue(session.startToMain().on(DeviceMainActivity.class));
        DeviceMainActivity main = (DeviceMainActivity) session.current();
        // assertFalse means the whole wait must run out without DEV0001 ever entering
        // subscribedDeviceIds while it is offline.
        assertFalse(session.runUntil(s -> main.subscribedDeviceIds.contains("DEV0001"), 20));
        // the request is sent again every 3 s: the device answers it once it is back
        StandIn.setDeviceOnline("DEV0001", true, false);
        // Once the device is online again, a later retry is answered and the id appears.
        assertTrue(session.runUntil(s -> main.subscribedDeviceIds.contains("DEV0001"), 50));
    }

    @Test
    public void theNextPagesAnswerClosesItsSpinnerButNotTheShownPagesGuide() throws Exception {
        // Four devices give pages 0 to 3; only DEV0002, on page 1, starts offline.
        session.signedInUser("DEV0001", "QA300", "Living room", "DEV0002", "QA300", "Bedroom", "DEV0003", "QA300", "Office",
                "DEV0004", "QA300", "Kitchen");
        StandIn.setDeviceOnline("DEV0002", false, true);
        assertTrue(session.startToMain().runUntil(AppSession::settled, 100));
        // swiped to the offline device: its guide shows while the page made next to it loads its status
        ((ViewPager) session.current().findViewById(R.id.deviceMainViewPager)).setCurrentItem(1);
        // Showing page 1 makes page 2 its new neighbour, which starts loading its status.
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_guide_disconnected), 5));
        session.pause(5);
        // After the pause the guide is still up: page 2's answers, arriving meanwhile, did not
        // close the shown page's dialog.
        assertTrue(session.dialogSays(R.string.dialog_guide_disconnected));
        // guide closed, swiped on: the spinner of the page made next to the shown one closes when its answers are in
        session.tap(R.id.confirmBtnTv);
        // The guide is closed first so it cannot hide the spinner being checked.
        session.pause(50);
        ((ViewPager) session.current().findViewById(R.id.deviceMainViewPager)).setCurrentItem(2);
        // Showing page 2 makes page 3 its neighbour; its humidity text shows its answers came in.
        assertTrue(session.runUntil(s -> text(s, 3, R.id.indoorHumidityTv).equals("Good"), 50));
        // settled being true here means page 3's spinner closed with those answers.
        assertTrue(session.settled());
    }

    @Test
    public void presenceEventsChangeTheWifiStatus() throws Exception {
        twoAirPurifiers();
        assertTrue(session.runUntil(s -> text(s, 0, R.id.indoorHumidityTv).equals("Good")
                && text(s, 1, R.id.indoorHumidityTv).equals("Good"), 100));
        session.pause(10);
        // Taking DEV0001 offline this way shows "Disconnected" on its page and, since page 0 is
        // the shown page, the disconnected guide.
        StandIn.setDeviceOnline("DEV0001", false, true);
        assertTrue(session.runUntil(s -> text(s, 0, R.id.wifiConnectTv).equals("Disconnected"), 50));
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_guide_disconnected), 20));
        // a device that dropped off: the cloud is asked whether that session is still its live one
        StandIn.setDeviceOnline("DEV0002", false, false);
        // Taking DEV0002 offline with the last flag false ends in "Not connected" instead.
        assertTrue(session.runUntil(s -> text(s, 1, R.id.wifiConnectTv).equals("Not connected"), 50));
        StandIn.setDeviceOnline("DEV0001", true, false);
        // Coming back online restores "Connected" on page 0.
        assertTrue(session.runUntil(s -> text(s, 0, R.id.wifiConnectTv).equals("Connected"), 50));
    }

    @Test
    public void theMenuOpensEachPage() throws Exception {
        twoAirPurifiers();
        openMenu(R.id.deviceMainMenuSettingsTv);
        // The logout row exists only on the settings page, so its presence shows that page opened.
        assertTrue(session.runUntil(s -> s.current().findViewById(R.id.logoutLayout) != null, 20));
        session.current().onBackPressed();

        openMenu(R.id.deviceMainMenuUnitInfoTv);
        // The group type list is filled asynchronously, so the wait covers both the list existing
        // and it having rows.
        assertTrue(session.runUntil(s -> recycler(R.id.groupTypeRecyclerView) != null
                && recycler(R.id.groupTypeRecyclerView).getChildCount() > 0, 20));
        recycler(R.id.groupTypeRecyclerView).getChildAt(0).performClick();
        assertTrue(session.runUntil(s -> recycler(R.id.unitInfoRecyclerView) != null
                && recycler(R.id.unitInfoRecyclerView).getChildCount() > 0, 20));
        // the pages reload behind the menu: their spinner gone first
        assertTrue(session.runUntil(AppSession::settled, 50));
        session.pause(2);
        recycler(R.id.unitInfoRecyclerView).getChildAt(0).performClick();
        // the group has several models: the first is chosen in the dialog
        assertTrue(session.runUntil(s -> s.dialogText().contains("#continueBtn"), 20));
        ((RecyclerView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.modelListRecyclerView))
                .getChildAt(0).performClick();
        session.tap(R.id.continueBtn);
        // Choosing the first model in the dialog opens UnitInfoActivity carrying that model's id,
        // QA300.
        assertTrue(session.runUntil(s -> s.on(UnitInfoActivity.class), 20));
        assertEquals("QA300", session.current().getIntent().getStringExtra("device_model_id"));
        session.current().finish();
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 20));
        // Two back presses return through the unit list and then the group type list opened
        // earlier.
        session.current().onBackPressed();
        session.current().onBackPressed();

        openMenu(R.id.deviceMainMenuVersionInfoTv);
        session.tap(R.id.openSourceLicenseBtn);
        // Each web page is told apart by the contentType of the WebViewContainerFragment shown;
        // the open source licence page gives 14.
        assertTrue(session.runUntil(s -> shownWebPage() == 14, 20));
        // The action bar's left button leaves the licence page, and back then leaves the version
        // page.
        session.tap(R.id.actionBarLeftBtnIv);
        session.current().onBackPressed();

        // Pairs of menu item id and the contentType its web page must show.
        int[][] pages = {{R.id.deviceMainMenuFaqTv, 10}, {R.id.deviceMainMenuTermsTv, 11}, {R.id.deviceMainMenuPrivacyTv, 16}};
        for (int[] item : pages) {
            openMenu(item[0]);
            // item is a fresh variable on each pass, which lets the lambda capture it.
            assertTrue(session.runUntil(s -> shownWebPage() == item[1], 20));
            session.current().onBackPressed();
        }

        openMenu(R.id.deviceMainMenuTutorialTv);
        // The tutorial is its own activity, and its close button returns to DeviceMainActivity.
        assertTrue(session.runUntil(s -> s.on(AppTutorialActivity.class), 20));
        session.tap(R.id.appTutorialCloseBtnIv);
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 20));
    }

    @Test
    public void aSignedOutUserStartsAtTheChooserWithNoSignInToCheck() throws Exception {
        session.signedInUser("DEV0001", "QA300", "Living room");
        // Stored before the activity starts so that the app can read it when signing out.
        AppUtils.setStringPreference(RuntimeEnvironment.getApplication(), "61a4a7fd-b752-48df-9ef0-d3b65e07073e", "Facebook");
        assertTrue(session.startToMain().runUntil(AppSession::settled, 100));
        openMenu(R.id.deviceMainMenuSettingsTv);
        session.tap(R.id.logoutLayout);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_are_you_sure), 20));
        session.tap(R.id.confirmBtn);
        // the hosted UI's logout page sends the browser on to its logout_uri, which opens the app's sign-in chooser
        assertTrue(session.runUntil(s -> !s.browsed.isEmpty(), 50));
        // The logout_uri query parameter of the first browsed intent becomes a VIEW intent in the
        // BROWSABLE category, as a browser would send it.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(session.browsed.get(0).getData().getQueryParameter("logout_uri")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager proves that the manifest has an activity handling
        // that uri.
        ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0);
        // Started in a new AppSession with an explicit class, as the system would start it.
        AppSession opened = new AppSession().start(back.setClassName(opens.activityInfo.packageName, opens.activityInfo.name));
        opened.pause(10);
        assertTrue(opened.on(SelectLoginActivity.class));
        // The request count is taken before the cold start, so only that start's requests are
        // checked below.
        int before = StandIn.requests().size();
        AppSession next = new AppSession().start();
        // Waits for whichever of the two screens the launch reaches, so that a wrong landing fails
        // on the next line instead of by timing out.
        assertTrue(next.runUntil(s -> s.on(SelectLoginActivity.class) || s.on(DeviceMainActivity.class), 600));
        assertTrue(next.on(SelectLoginActivity.class));
        // Reaching the chooser without a checkAccessToken request shows that the logout also
        // cleared the stored sign-in.
        assertFalse(StandIn.requests().stream().skip(before).anyMatch(r -> r.contains("/checkAccessToken")));
    }

    @Test
    public void aDehumidifierHasItsOwnKindOfPage() throws Exception {
        assertTrue(session.startSignedIn("DEV0003", "QD200", "Office").on(DeviceMainActivity.class));
        assertTrue(session.runUntil(s -> page(s, 0) instanceof DeviceGroupType2MainFragment
                && text(s, 0, R.id.wifiConnectTv).equals("Connected"), 100));
    }

    @Test
    public void theTilesOpenTheirScreensForTheirDevice() throws Exception {
        twoAirPurifiers();
        assertTrue(session.runUntil(s -> text(s, 0, R.id.filterLifeValueTv).equals("77"), 100));
        // Hiding the review prompt keeps it from covering the main screen when each tile's screen
        // closes.
        hideReviewPrompt();
        // Each row holds the tile's view id, the expected activity, an intent extra key and its
        // value; a null key skips the extra check.
        Object[][] tiles = {{R.id.groupType1ControlLayout, DeviceControlActivity.class, "device_id", "DEV0001"},
                {R.id.scheduleLayout, ScheduleActivity.class, "device_id", "DEV0001"},
                {R.id.filterLifeLayout, FilterLifeActivity.class, "device_id", "DEV0001"},
                {R.id.deviceSettingLayout, DeviceSettingActivity.class, "device_position", 0},
                {R.id.aqiHistoryLayout, AqiHistoryActivity.class, null, null},
                {R.id.outdoorAqiLayout, OutdoorAqiActivity.class, "region_id", "US-NY-NYC"}};
        for (Object[] tile : tiles) {
            page(session, 0).getView().findViewById((Integer) tile[0]).performClick();
            // The activity class is the assert message, so a failure names the tile.
            assertTrue(tile[1].toString(), session.runUntil(s -> tile[1].equals(s.current().getClass()), 50));
            if (tile[2] != null) {
                // device_position is stored as an int, so it is compared with the boxed Integer 0
                // in the row.
                assertEquals(tile[3], session.current().getIntent().getExtras().get((String) tile[2]));
            }
            session.current().finish();
            assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 50));
        }
    }

    @Test
    public void theReviewPromptFollowsItsSevenAndFiveDayRules() throws Exception {
        twoAirPurifiers();
        assertTrue(session.runUntil(s -> text(s, 0, R.id.wifiConnectTv).equals("Connected"), 100));
        // 24 × 60 × 60 × 1000 = 86,400,000 ms in a day.
        long day = 24L * 60 * 60 * 1000;
        Common.AppSettings settings = Common.loadSettings(session.current());
        settings.appUpdateTime = System.currentTimeMillis() - 3 * day;
        Common.saveSettings(session.current(), settings);
        // Three days since the update is under the seven-day rule: no prompt.
        assertFalse(reviewPromptAfterControl());

        settings.appUpdateTime = System.currentTimeMillis() - 8 * day;
        Common.saveSettings(session.current(), settings);
        // Eight days since the update passes seven, so the prompt shows; "later" then hides it.
        assertTrue(reviewPromptAfterControl());
        session.tap(R.id.laterBtnTv);
        assertFalse(reviewPromptAfterControl());

        settings = Common.loadSettings(session.current());
        // Settings are reloaded because the app changed them: tapping later set appUpdateTime to
        // -1 and switched to the remind clock.
        assertEquals(-1L, (long) settings.appUpdateTime);
        settings.remindTime = System.currentTimeMillis() - 6 * day;
        Common.saveSettings(session.current(), settings);
        // A remindTime six days ago passes the five-day rule, so the prompt shows again.
        assertTrue(reviewPromptAfterControl());
        session.tap(R.id.confirmBtnTv);
        assertTrue(session.runUntil(s -> !s.browsed.isEmpty(), 10));
        // Confirming opens a browser on an address ending in the app's package id.
        assertTrue(session.browsed.get(0).getDataString().endsWith("id=com.quarinex.smartiot"));
        // After confirming, the prompt does not come back.
        assertFalse(reviewPromptAfterControl());
    }

    /** Opens the control screen of the first device and comes back; whether the review prompt then shows. */
    private boolean reviewPromptAfterControl() throws Exception {
        page(session, 0).getView().findViewById(R.id.groupType1ControlLayout).performClick();
        assertTrue(session.runUntil(s -> s.on(DeviceControlActivity.class), 50));
        session.current().finish();
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 50));
        // dialogText holds a dialog's view ids prefixed with "#", so the later button identifies
        // the review prompt. The short wait makes false the expected result when no prompt shows.
        return session.runUntil(s -> s.current().getWindow() != null && s.dialogText().contains("#laterBtnTv"), 5);
    }

    private void hideReviewPrompt() {
        Common.AppSettings settings = Common.loadSettings(session.current());
        // visible false keeps the review prompt from showing at all.
        settings.visible = false;
        Common.saveSettings(session.current(), settings);
    }

    private void openMenu(int item) throws Exception {
        // The action bar's left button opens the menu, whose item is tapped next.
        session.tap(R.id.actionBarLeftBtnIv);
        session.tap(item);
    }

    private RecyclerView recycler(int id) {
        // Gives null when the current layout has no such list, which the runUntil predicates check
        // for.
        return session.current().findViewById(id);
    }

    /** The content type of the web page shown over the device pages, or -1. */
    private int shownWebPage() {
        Fragment shown = ((FragmentActivity) session.current()).getSupportFragmentManager()
                .findFragmentById(R.id.deviceMainContainerLayout);
        // Requiring the fragment to be resumed makes a web page that has been backed out of, but
        // not yet removed, count as -1.
        return shown instanceof WebViewContainerFragment && shown.isResumed() ? ((WebViewContainerFragment) shown).contentType : -1;
    }
}
