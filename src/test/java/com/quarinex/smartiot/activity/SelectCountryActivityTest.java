/*
 * Checks the country picker, reached on the first start and from the sign-in chooser. The choose
 * helper is shared with other tests: it narrows the list by search to one row, clicks it and
 * saves. The first test checks that back is refused until a country is saved. The second checks
 * that leaving the picker without saving keeps the stored country.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.settings.DataRepository;
import standin.AppHostRunner;
import standin.StandIn;

/** The country picker: on the first start it must be answered; from the sign-in chooser it may be left as it was. */
@RunWith(AppHostRunner.class)
public class SelectCountryActivityTest {

    private final AppSession session = new AppSession();

    private ListView countries() {
        return session.current().findViewById(R.id.country_picker_listview);
    }

    /** Searches the picker for this name, picks the one country it finds and saves it. */
    static void choose(AppSession session, String name) throws Exception {
        session.type(R.id.country_picker_search, name);
        ListView countries = session.current().findViewById(R.id.country_picker_listview);
        // The search must match exactly one country, and a name matching several would time out
        // here.
        assertTrue(session.runUntil(s -> countries.getChildCount() == 1, 10));
        countries.getChildAt(0).performClick();
        session.tap(R.id.actionBarRightBtnTv);
    }

    @Test
    public void onTheFirstStartACountryMustBeChosen() throws Exception {
        StandIn.reset();
        session.start();
        assertTrue(session.runUntil(s -> s.on(SelectCountryActivity.class), 100));
        SelectCountryActivity picker = (SelectCountryActivity) session.current();
        // Back is pressed on the activity itself, and after the pause the picker must still not be
        // finishing.
        picker.onBackPressed();
        session.pause(2);
        assertFalse(picker.isFinishing());

        choose(session, "Korea");
        assertTrue(session.runUntil(s -> s.on(SelectLoginActivity.class), 600));
        // The saved choice is read from the app's settings under its key, as a country code.
        assertEquals("KR", DataRepository.getAttribute("selected_country", ""));
    }

    @Test
    public void fromTheChooserItMayBeLeftUnchanged() throws Exception {
        StandIn.reset();
        assertTrue(session.start().runUntil(s -> s.on(SelectLoginActivity.class), 600));
        String before = (String) DataRepository.getAttribute("selected_country", "");
        session.tap(R.id.selectedCountryBtn);
        assertTrue(session.runUntil(s -> s.on(SelectCountryActivity.class), 50));
        // Save is disabled before anything is picked.
        assertFalse(session.current().findViewById(R.id.actionBarRightBtnTv).isEnabled());
        session.type(R.id.country_picker_search, "Atlantis");
        session.pause(2);
        // A name that matches nothing empties the list.
        assertEquals(0, countries().getChildCount());

        session.tap(R.id.actionBarLeftBtnIv);
        assertTrue(session.runUntil(s -> s.on(SelectLoginActivity.class), 20));
        // Leaving by the left button saves nothing, so the stored country is as before.
        assertEquals(before, DataRepository.getAttribute("selected_country", ""));
    }
}
