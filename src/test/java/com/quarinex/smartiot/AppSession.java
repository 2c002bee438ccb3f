package com.quarinex.smartiot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FakeAndroidKeyStore;
import standin.StandIn;

/**
 * Runs the app as Android and a person would: launches the launcher activity through its launch intent, lets the
 * main looper run, starts the activities the app starts, hands results back, and taps the go-ahead control when a
 * screen waits (a dialog's confirm button; in the country picker, a country, then Save).
 */
public class AppSession {

    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private String seen = "";
    private int still;
    public boolean printing = Boolean.getBoolean("printScreens");

    public AppSession start() throws Exception {
        FakeAndroidKeyStore.install();
        StandIn.start();
        QuarinexIoT app = (QuarinexIoT) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return this;
    }

    public Activity current() {
        return stack.peek();
    }

    /** Runs until the condition holds (true) or the steps run out (false); each step is 100 ms of app time. */
    public boolean runUntil(Predicate<AppSession> done, int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            if (done.test(this)) {
                return true;
            }
            step();
        }
        return done.test(this);
    }

    public boolean on(Class<? extends Activity> screen) {
        return !stack.isEmpty() && screen.isInstance(current()) && !current().isFinishing();
    }

    /** The texts of the showing dialog, or "". */
    public String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString() : "";
    }

    public String screenText() {
        return stack.isEmpty() ? "" : texts(current().getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
        Activity top = current();
        if (top == null) {
            return;
        }
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            print();
            launch(next);
            return;
        }
        if (top.isFinishing()) {
            print();
            stack.pop();
            Intent started = intents.pop();
            Activity parent = current();
            if (parent != null) {
                shadowOf(parent).receiveResult(started, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            }
            return;
        }
        String now = screenText() + dialogText();
        if (!now.equals(seen)) {
            seen = now;
            still = 0;
            print();
        } else if (++still % 10 == 0) {
            goAhead();
        }
    }

    private void launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        stack.push(activity);
        intents.push(intent);
        seen = "";
    }

    private void goAhead() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : current() instanceof com.quarinex.smartiot.activity.SelectCountryActivity ? current().getWindow().getDecorView() : null;
        if (root == null) {
            return;
        }
        for (int id : new int[] {R.id.confirmBtn, R.id.confirmBtnTv, R.id.actionBarRightBtnTv}) {
            View button = root.findViewById(id);
            if (button != null && button.isShown() && button.isEnabled()) {
                button.performClick();
                return;
            }
        }
        ViewGroup countries = root.findViewById(R.id.country_picker_listview);
        if (countries != null && countries.getChildCount() > 0) {
            countries.getChildAt(0).performClick();
        }
    }

    public void print() {
        if (printing && current() != null) {
            System.out.println("== " + current().getClass().getName());
            System.out.print(screenText());
            String dialog = dialogText();
            if (!dialog.isEmpty()) {
                System.out.println("  -- dialog");
                System.out.print(dialog);
            }
        }
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            int id = view.getId();
            String name = id > 0xffffff ? view.getResources().getResourceEntryName(id) : "";
            out.append("  ").append(view.getClass().getSimpleName()).append(" #").append(name).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
