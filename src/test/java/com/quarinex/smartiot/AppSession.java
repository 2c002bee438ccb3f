package com.quarinex.smartiot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import app.dialog.AppUtils;
import app.settings.DataRepository;
import standin.AppHostRunner;
import standin.FakeAndroidKeyStore;
import standin.StandIn;

/**
 * Runs the app as Android and a person would: launches the launcher activity through its launch intent, lets the
 * main looper run, starts the activities the app starts, hands results back, and taps the go-ahead control when a
 * screen waits (a dialog's confirm button; in the country picker, a country, then Save).
 */
public class AppSession {

    private static final Bitmap FRAME = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /** The intents the app sent to other apps (a browser page, a store page), in order. */
    public final List<Intent> browsed = new ArrayList<>();
    private String seen = "";
    private int still;
    public boolean printing = Boolean.getBoolean("printScreens");

    public AppSession start() throws Exception {
        QuarinexIoT app = (QuarinexIoT) RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * A user in the US whose stored sign-in the cloud knows, with these devices (id, model, room; in New York, where the
     * air is given readings): the app is started and runs to the main screen (or, with none, the add-device screen).
     */
    public AppSession startSignedIn(String... devices) throws Exception {
        return signedInUser(devices).startToMain();
    }

    /** The stand-ins and the phone set up for startSignedIn, not started yet (a test may add to the cloud first). */
    public AppSession signedInUser(String... devices) {
        StandIn.reset();
        StandIn.addUser("ivy@mail.test", "token-ivy");
        for (int i = 0; i < devices.length; i += 3) {
            StandIn.addDevice("token-ivy", devices[i], devices[i + 1], devices[i + 2]);
        }
        StandIn.setWeather("US-NY-NYC", "New York", 40.7128, -74.006, 42, 9.6, 21.0, 18.5, 61);
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.setStringPreference(app, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", "Kakao");
        AppUtils.setStringPreference(app, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "token-ivy");
        AppUtils.setStringPreference(app, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", "ivy@mail.test");
        DataRepository.saveAttribute("selected_country", "US");
        return this;
    }

    /** Starts the app and runs it to the main screen, or to the add-device screen for a user without devices. */
    public AppSession startToMain() throws Exception {
        start();
        runUntil(s -> s.on(com.quarinex.smartiot.activity.DeviceMainActivity.class)
                || s.on(com.quarinex.smartiot.activity.AddDeviceActivity.class), 600);
        return this;
    }

    /** Starts the app with this intent (the launcher's, or a notification's). */
    public AppSession start(Intent intent) throws Exception {
        FakeAndroidKeyStore.install();
        StandIn.start();
        QuarinexIoT app = (QuarinexIoT) RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                "5e7a9c31d2f04b68");
        // a phone without a Custom Tabs browser: the hosted sign-in page opens as a plain browser intent
        shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // view animations run as on a phone, by the frames drawn (Robolectric's own runner ends them without the view knowing)
        ShadowView.setUseRealViewAnimations(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        launch(intent);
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

    /**
     * Waits this long, as a person does: by the app's clocks, the looper's (SystemClock) and the wall clock that app code
     * reads through System.currentTimeMillis (Robolectric leaves the app's classes with the real one).
     */
    public void waitSeconds(double seconds) throws Exception {
        long until = System.currentTimeMillis() + (long) (seconds * 1000);
        pause((int) Math.ceil(seconds * 10));
        while (System.currentTimeMillis() < until) {
            step();
        }
    }

    /** Lets the app run for this many steps, as a person looks at the screen. */
    public void pause(int steps) throws Exception {
        runUntil(s -> false, steps);
    }

    public boolean on(Class<? extends Activity> screen) {
        return !stack.isEmpty() && screen.isInstance(current()) && !current().isFinishing();
    }

    /** Whether no dialog shows (a spinner is a dialog too). */
    public boolean settled() {
        return showingDialog() == null;
    }

    /** The dialog that shows, or null. */
    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the showing dialog, or "". */
    public String dialogText() {
        Dialog dialog = showingDialog();
        return dialog != null ? texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString() : "";
    }

    public String screenText() {
        return stack.isEmpty() ? "" : texts(current().getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private void step() throws Exception {
        // the app's requests answered first (up to two seconds), as on a fast network: however busy this machine is
        AppHostRunner.Host.awaitRequests(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
        Activity top = current();
        if (top == null) {
            return;
        }
        // a frame drawn, as the screen would, at the looper's time: animations (a drawer sliding in, a pulled spinner) move on
        View frame = top.getWindow().getDecorView();
        if (frame.isAttachedToWindow()) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(frame, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        }
        frame.draw(new Canvas(FRAME));
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            print();
            launch(next);
            return;
        }
        if (next != null) {
            browsed.add(next);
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
        // as Android does: CLEAR_TOP closes the screens above the running one of the class (and, without SINGLE_TOP, that
        // one too); SINGLE_TOP hands the intent to the running one (onNewIntent) instead of a new one
        String name = intent.getComponent().getClassName();
        Activity running = stack.stream().filter(a -> a.getClass().getName().equals(name) && !a.isFinishing()).findFirst().orElse(null);
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (running != null && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTop && running == current())) {
            while (current() != running) {
                close();
            }
            if (singleTop) {
                newIntent(intent);
                seen = "";
                return;
            }
            close();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), intent).create();
        // on the stack before it starts, so a test still finds the screen when an answer handled while it starts throws
        Activity activity = controller.get();
        controllers.put(activity, controller);
        stack.push(activity);
        intents.push(intent);
        seen = "";
        // as Android does, a screen that finishes while it is created is not started
        if (!activity.isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
    }

    /** Finishes and destroys the top screen, as Android does one that a flag clears. */
    private void close() {
        Activity top = stack.pop();
        intents.pop();
        top.finish();
        controllers.remove(top).close();
    }

    /** Whether the showing dialog shows this string resource. */
    public boolean dialogSays(int stringId) {
        return dialogText().contains(RuntimeEnvironment.getApplication().getString(stringId));
    }

    /** From the sign-in chooser: Login, then the email and password typed in and Login tapped. */
    public AppSession signIn(String email, String password) throws Exception {
        tap(R.id.loginBtn);
        runUntil(s -> s.on(com.quarinex.smartiot.activity.LoginActivity.class), 50);
        type(R.id.emailIdEt, email);
        type(R.id.newPwdEt, password);
        tap(R.id.loginBtn);
        return this;
    }

    /** In the country picker: searches for the country by name, taps its row, then Save. */
    public void pickCountry(String name) throws Exception {
        type(R.id.country_picker_search, name);
        ViewGroup countries = current().findViewById(R.id.country_picker_listview);
        runUntil(s -> countries.getChildCount() > 0 && ((TextView) countries.getChildAt(0)
                .findViewById(R.id.country_list_item_name)).getText().toString().contains(name), 20);
        countries.getChildAt(0).performClick();
        tap(R.id.actionBarRightBtnTv);
    }

    /** Hands an intent to the showing screen as Android does for a running single-top activity (onNewIntent). */
    public void newIntent(Intent intent) {
        controllers.get(current()).newIntent(intent);
    }

    /** Types into a field of the showing screen. */
    public void type(int id, String text) {
        ((TextView) current().findViewById(id)).setText(text);
    }

    /**
     * Taps a view of the showing dialog, or else of the showing screen, as a person would: once it shows and is enabled
     * (waiting up to a second, as for a menu sliding in); else nothing happens.
     */
    public void tap(int id) throws Exception {
        View[] view = new View[1];
        if (runUntil(s -> (view[0] = s.find(id)) != null && view[0].isShown() && view[0].isEnabled(), 10)) {
            view[0].performClick();
        }
    }

    /** A person's drag on this view: pressed a quarter of the way down, moved by dy pixels over half a second, let go. */
    public void drag(View view, int dy) throws Exception {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + dy * i / 5f, 0));
            step();
        }
    }

    private View find(int id) {
        Dialog dialog = showingDialog();
        View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        return view != null ? view : current().findViewById(id);
    }

    private void goAhead() {
        Dialog dialog = showingDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView()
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
