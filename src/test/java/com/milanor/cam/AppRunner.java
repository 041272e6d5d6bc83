/*
 * Drives the whole app under Robolectric from a script of steps, standing in for the system around
 * it. It keeps its own stack of Screen entries. After each main-looper slice in settle, follow
 * starts the services and activities the top screen asked for, closes finished screens and hands
 * their results to the screen below. find and click locate views across every window root by id
 * name or text, then tap the top-most clickable control under them. print dumps the visible texts
 * and new toasts and renders a PNG. The app's storage is restored from STATE before launch and
 * written back in a finally block.
 */
package com.milanor.cam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * The app's host for the README's start command: runs the app in Robolectric as a phone would, following the
 * screens that it opens and closes, and takes steps from -Dsteps (separated by ';'):
 * tap:X, long:X (X an id name or a visible text), type:X=text, pick:text, back, wait:ms, file:path (answers a
 * picker), wifi:SSID (joins that network; empty: mobile data), ble:ID, refresh:X (a pull to refresh). The phone
 * starts on Wi-Fi -Dwifi (HomeWiFi). After each step it prints the screen and writes target/screens/NN.png. The
 * app's storage is kept in target/app-state between runs unless -Dclean=true.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppRunner {
    /**
     * Saved copy of the app's temp tree. run lays it over the fresh tree before launch, and save
     * replaces it wholesale at the end.
     */
    private static final Path STATE = Paths.get("target/app-state");
    /**
     * The screens this runner owns, bottom first. top() is the last entry, and every use of the
     * current screen goes through it.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Controllers of started services, kept for the whole run. The list's size also supplies each
     * new service's start id.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    private Application app;
    /**
     * An intent that open could not start inside the app, such as an external picker. The next
     * file: step answers it.
     */
    private Intent pendingPicker;
    /**
     * The screen that was on top when the external intent was sent; it receives the picker's
     * result.
     */
    private Screen pickerOwner;
    /**
     * Bitmap that frame draws into, reused between calls and recreated only when the window's size
     * changes.
     */
    private Bitmap frame;
    /**
     * Count of toasts already reported, so each print lists only the toasts shown since the
     * previous one.
     */
    private int toastsShown;

    /**
     * One stack entry: the controller that drives the activity's lifecycle, the intent that
     * started it and the request code its result goes back under. A negative code means close
     * delivers no result.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void run() throws Exception {
        // Set before the application is first fetched, so code that reads this property during
        // start-up already sees the path.
        System.setProperty("ilnk.cameras.state", "target/ilnk-cameras.state");
        // The parent of the data directory is the temp tree Robolectric made for this run. That
        // whole tree is what gets copied to and from STATE.
        Path root = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.milanor.cam-dataDir").getParent();
        // The saved state is laid down before getApplication creates the lazily loaded
        // application, so the app starts on the saved files. -Dclean=true drops them instead, and
        // the app starts as freshly installed.
        if (Boolean.getBoolean("clean")) {
            delete(STATE);
        } else if (Files.isDirectory(STATE)) {
            copy(STATE, root);
        }
        app = RuntimeEnvironment.getApplication();
        // Every permission the manifest requests is granted up front, so no permission prompt
        // appears during a step. requestedPermissions is null when the manifest asks for none.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        setWifi(System.getProperty("wifi", "HomeWiFi"));
        // Drains the connectivity broadcast and anything else posted so far, before the first
        // screen starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -1: the launch screen returns no result to anyone.
        open(launch, -1);
        // The first screen gets more time than a step's 300 ms, so any screen it opens in that
        // time is followed before the start screen is printed.
        settle(500);
        print("start");
        String steps = System.getProperty("steps", "");
        int n = 0;
        try {
            // Empty pieces, from ';;', a trailing ';' or an empty -Dsteps, are skipped and not
            // counted. For example, 'tap:a;;back;' gives steps 01 and 02.
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                n++;
                doStep(step);
                settle(300);
                // The label begins with the two-digit step number, which print uses as the PNG
                // name. Step 3 writes target/screens/03.png.
                print(String.format("%02d", n) + " " + step);
            }
        } finally {
            // Runs in finally, so storage is saved even when a step throws, for example when find
            // cannot locate a view.
            save(root);
        }
    }

    /**
     * Splits at the first ':' only, so later colons stay in the argument: 'file:C:/a.jpg' gives
     * verb 'file' and argument 'C:/a.jpg'. A step with no ':', such as 'back', gets an empty
     * argument.
     */
    private void doStep(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "tap":
                click(find(arg), false);
                break;
            case "long":
                click(find(arg), true);
                break;
            case "type":
                // Splits at the first '=', which the argument must contain; the text after it may
                // itself hold '='. The view found must be an EditText, or the cast throws.
                int eq = arg.indexOf('=');
                View field = find(arg.substring(0, eq));
                ((EditText) field).setText(arg.substring(eq + 1));
                break;
            case "pick":
                pick(arg);
                break;
            case "back":
                back();
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "wifi":
                setWifi(arg);
                break;
            case "file":
                answerPicker(new File(arg));
                break;
            case "ble": // the camera ID offers itself over Bluetooth; the phone's Bluetooth goes on
                com.lanviren.SimBleCamera.offer(app, arg);
                break;
            case "refresh": // a pull on the SwipeRefreshLayout X: the spinner shows and its listener runs
                androidx.swiperefreshlayout.widget.SwipeRefreshLayout srl = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) find(arg);
                // The private listener is read by reflection because setRefreshing(true) on
                // SwipeRefreshLayout shows the spinner without notifying the listener. The call
                // therefore has to be made here.
                Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                srl.setRefreshing(true);
                ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
                break;
            // An unknown verb ends the run; run's finally block still saves the storage.
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Joins the phone to the Wi-Fi network ssid, or leaves Wi-Fi for mobile data when it is empty. */
    private void setWifi(String ssid) {
        // Both the active network and the Wi-Fi connection info are replaced. A connectivity
        // broadcast then tells the app's receivers to read them again.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        WifiManager wm = app.getSystemService(WifiManager.class);
        int type = ssid.isEmpty() ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A joined SSID is reported in double quotes, as WifiInfo does on Android. Without Wi-Fi,
        // the SSID is the platform's unknown placeholder.
        shadowOf(info).setSSID(ssid.isEmpty() ? "<unknown ssid>" : "\"" + ssid + "\"");
        shadowOf(wm).setConnectionInfo(info);
        wm.setWifiEnabled(!ssid.isEmpty());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper and the app's threads for the given time, following screens as they change. */
    private void settle(long millis) throws InterruptedException {
        // Time advances in 50 ms slices. After each slice the stack is synced, the orientation
        // checked and a frame drawn. The thread then really sleeps 50 ms, so the app's background
        // threads get wall-clock time as well. The loop runs while t <= millis, so settle(300)
        // runs 7 slices, which is 350 ms.
        long slice = 50;
        for (long t = 0; t <= millis; t += slice) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            follow();
            turn();
            frame();
            Thread.sleep(slice);
        }
        // A final idle runs whatever is due now without moving the clock, and follow picks up any
        // screen it started.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Draws the top screen as the phone's display would, which also runs scroll animations. */
    private void frame() {
        if (stack.isEmpty()) {
            return;
        }
        View decor = top().activity().getWindow().getDecorView();
        // Before the first layout the decor is 0x0 and nothing is drawn. The bitmap is kept
        // between calls, so a frame allocates only when the window size changes, for example after
        // turn.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            decor.draw(new Canvas(frame));
        }
    }

    /**
     * Turns the phone as a phone held upright does: to landscape while the top screen asks for it
     * (setRequestedOrientation), to portrait again when it no longer does.
     */
    private void turn() {
        if (stack.isEmpty()) {
            return;
        }
        // Only the exact SCREEN_ORIENTATION_LANDSCAPE request counts as asking for landscape. Any
        // other request, sensor or reverse landscape included, turns the phone back to portrait.
        boolean land = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if ((top().activity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) != land) {
            // Changes just the orientation qualifier; the top controller then applies the new
            // configuration to its activity.
            RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
            top().controller.configurationChange();
        }
    }

    /**
     * Repeats until a whole pass changes nothing. Opening a screen can start another screen or
     * service, and closing one resumes a parent that may then finish. Each pass starts the queued
     * services, opens at most one activity started by the top screen, and closes every finishing
     * or destroyed screen.
     */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            // With no screen there is nothing to open from or close, so the loop ends here.
            if (stack.isEmpty()) {
                return;
            }
            ShadowActivity.IntentForResult started = shadowOf(top().activity()).getNextStartedActivityForResult();
            if (started != null) {
                open(started.intent, started.requestCode);
                changed = true;
            }
            // Walks from the top down, so removing index i does not shift the indices still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (s.activity().isFinishing() || s.activity().isDestroyed()) {
                    close(i);
                    changed = true;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        // Intents for another package, and implicit ones the package manager cannot resolve, are
        // not started. They are kept as the pending picker for a later file: step.
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            if (cn == null && intent.resolveActivity(app.getPackageManager()) != null) {
                cn = intent.resolveActivity(app.getPackageManager());
            } else {
                pendingPicker = intent;
                pickerOwner = stack.isEmpty() ? null : top();
                System.out.println("[runner] external intent: " + intent);
                return;
            }
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            // The current top is paused and stopped before the new screen starts, as on a device.
            if (!stack.isEmpty()) {
                top().controller.pause().stop();
            }
            if (clearTop(intent, cls)) {
                return;
            }
            // The entry is pushed before setup, so the stack already holds the new screen while
            // its create, start and resume run.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(new Screen(c, intent, requestCode));
            c.setup();
        } catch (ClassNotFoundException e) {
            System.out.println("[runner] no activity " + cn);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP as Android follows it: with a cls screen in the stack, the screens above it finish; with
     * FLAG_ACTIVITY_SINGLE_TOP it takes the intent in onNewIntent and is back on top (true), else it is created anew.
     */
    private boolean clearTop(Intent intent, Class<? extends Activity> cls) {
        // Looks for the nearest matching screen from the top. The class must match exactly, so a
        // subclass is not a match.
        int at = stack.size() - 1;
        while (at >= 0 && stack.get(at).activity().getClass() != cls) {
            at--;
        }
        // Without the flag, or with no matching screen, open goes on to create a new instance on
        // top.
        if (at < 0 || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            return false;
        }
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // Runs what was posted first, so work queued for the screens is handled while they still
        // exist.
        shadowOf(Looper.getMainLooper()).idle(); // what the screens' threads posted reaches them before they go
        // Example: the stack is [A, B, C] and the target is A at index 0. With single-top the loop
        // stops at size 1 and keeps A. Without it the loop empties the stack, and open pushes a
        // new A.
        while (stack.size() > (singleTop ? at + 1 : at)) {
            Screen s = stack.remove(stack.size() - 1);
            // A screen the app already destroyed is only dropped; it is not destroyed a second
            // time.
            if (!s.activity().isDestroyed()) {
                s.activity().finish();
                s.controller.destroy();
            }
        }
        if (singleTop) {
            // The kept screen was stopped when a screen opened over it. It therefore gets the
            // intent, then restart, start and resume.
            top().controller.newIntent(intent).restart().start().resume();
        }
        return singleTop;
    }

    /**
     * Creates the service and calls onStartCommand with flags 0 and a start id equal to the number
     * of services started so far, so ids run 1, 2, 3. An intent without a component makes
     * getComponent() return null, and the NullPointerException is caught and logged.
     */
    private void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> cls =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends android.app.Service> sc = Robolectric.buildService(cls, intent);
            services.add(sc);
            sc.create().startCommand(0, services.size());
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("[runner] no service " + intent);
        }
    }

    private void close(int index) {
        Screen s = stack.remove(index);
        // Computed after the removal: an index equal to the new size means the removed entry was
        // the last one.
        boolean wasTop = index == stack.size();
        ShadowActivity shadow = shadowOf(s.activity());
        if (!s.activity().isDestroyed()) {
            // A screen that is finishing is paused, stopped and destroyed here. One that is
            // already destroyed is only dropped.
            s.controller.pause().stop().destroy();
        }
        if (wasTop && !stack.isEmpty()) {
            Screen parent = top();
            // Only a screen opened with a request code of 0 or more sends its result code and data
            // back. The result goes to the screen below and is keyed by the intent that opened it.
            if (s.requestCode >= 0) {
                shadowOf(parent.activity()).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            // Only removing the top resumes the screen below. Closing a screen further down leaves
            // the top alone.
            parent.controller.restart().start().resume();
        }
    }

    private Screen top() {
        // An empty stack throws IndexOutOfBoundsException here.
        return stack.get(stack.size() - 1);
    }

    /** Window roots, top-most first: dialogs and pop-ups before the activity. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        // Reads the platform's private list of all window views, which includes dialog and pop-up
        // windows. The list is oldest first, so inserting each at 0 turns it top-most first.
        // Windows that are not shown are skipped.
        List<View> roots = new ArrayList<>();
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object global = wmg.getMethod("getInstance").invoke(null);
            Field f = wmg.getDeclaredField("mViews");
            f.setAccessible(true);
            for (View v : (List<View>) f.get(global)) {
                if (v.isShown()) {
                    roots.add(0, v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The windows of all stacked screens are removed, and only the top screen's decor is put
        // back. It goes before the first remaining base-application window, or at the end if there
        // is none. Example: [popup, dialog, other activity] puts it at index 2.
        if (!stack.isEmpty()) {
            for (Screen s : stack) {
                roots.remove(s.activity().getWindow().getDecorView());
            }
            View decor = top().activity().getWindow().getDecorView();
            int at = 0;
            for (View v : roots) {
                if (v.getLayoutParams() instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) v.getLayoutParams()).type
                        == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                    break;
                }
                at++;
            }
            roots.add(Math.min(at, roots.size()), decor);
        }
        return roots;
    }

    private View find(String key) {
        // Makes three passes, each over all roots, top-most first. Pass 0 wants an exact id, text
        // or hint on a visible view. Pass 1 wants text that contains the key, ignoring case, on a
        // visible view. Pass 2 wants an exact match on a view that is shown but scrolled out of
        // sight. So a visible 'Save all' beats an off-screen 'Save'.
        for (int pass = 0; pass < 3; pass++) {
            for (View root : roots()) {
                View v = find(root, key, pass != 1, pass < 2);
                if (v != null) {
                    if (pass == 2) {
                        // off screen in a scrolling view: the finger scrolls it into sight first
                        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
                        // Idle carries out the scroll request, and frame runs its animation,
                        // before click reads the view's position.
                        shadowOf(Looper.getMainLooper()).idle();
                        frame();
                    }
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view '" + key + "' on " + screenName());
    }

    private static boolean onScreen(View v) {
        // isShown needs this view and every ancestor to be VISIBLE and attached to a window.
        // getGlobalVisibleRect is false when no part of the view lies inside its parents' clip.
        return v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private View find(View v, String key, boolean exact, boolean visible) {
        // Depth-first in child order. A hidden view, or one off screen when visible is set, prunes
        // its whole subtree.
        if (visible ? !onScreen(v) : !v.isShown()) {
            return null;
        }
        // getId() > 0 excludes NO_ID. An id name must match exactly and with its case; text and
        // hint matches ignore case.
        if (exact && v.getId() > 0 && key.equals(idName(v))) {
            return v;
        }
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString().trim();
            // In partial mode, 'wifi' matches 'Set WiFi' because both sides are lower-cased. Empty
            // texts never match.
            if (exact ? text.equalsIgnoreCase(key) : !text.isEmpty() && text.toLowerCase().contains(key.toLowerCase())) {
                return v;
            }
            CharSequence hint = ((TextView) v).getHint();
            if (exact && hint != null && hint.toString().equalsIgnoreCase(key)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key, exact, visible);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String idName(View v) {
        try {
            // Ids made at runtime have no resource entry, and the lookup throws
            // Resources.NotFoundException, which is a RuntimeException. null then stands for no
            // name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void click(View v, boolean longPress) {
        // a finger lands on the top-most control under the middle of the view
        android.graphics.Rect r = new android.graphics.Rect();
        v.getGlobalVisibleRect(r);
        // Hit-tests the found view's window at the view's visible centre, so an overlay that
        // covers that point gets the tap instead.
        View hit = hit(v.getRootView(), r.centerX(), r.centerY(), longPress);
        // When nothing clickable is under the point, or the hit is a list itself, a short tap is
        // delivered differently. The view's parents are walked up to the row whose parent is an
        // AdapterView, and performItemClick is called with that row's position and id. Long
        // presses skip this path.
        if (hit == null || hit instanceof AdapterView) {
            for (View item = v; item != null; item = item.getParent() instanceof View ? (View) item.getParent() : null) {
                if (item.getParent() instanceof AdapterView && !longPress) {
                    AdapterView<?> list = (AdapterView<?>) item.getParent();
                    int pos = list.getPositionForView(item);
                    list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
        }
        // Otherwise the control that was hit, or the found view when nothing was hit, gets the
        // click or long click directly.
        View target = hit != null ? hit : v;
        if (longPress) {
            target.performLongClick();
        } else {
            target.performClick();
        }
    }

    /**
     * Checks children last to first, because later children draw on top. The deepest clickable
     * view under the point wins, and a parent is returned only when none of its children
     * qualifies. So a clickable card returns its clickable button under the point, or the card
     * itself over plain text.
     */
    private View hit(View v, int x, int y, boolean longPress) {
        android.graphics.Rect r = new android.graphics.Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = hit(g.getChildAt(i), x, y, longPress);
                if (found != null) {
                    return found;
                }
            }
        }
        return (longPress ? v.isLongClickable() : v.isClickable()) ? v : null;
    }

    /** Picks an item of a spinner or list by its text. */
    private void pick(String text) {
        // Only the first shown spinner of each root is checked. The item's string form is compared
        // with the text, ignoring case. With no match, the text is found with find and tapped like
        // a list row.
        for (View root : roots()) {
            Spinner spinner = findSpinner(root);
            if (spinner != null) {
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (String.valueOf(spinner.getItemAtPosition(i)).equalsIgnoreCase(text)) {
                        spinner.setSelection(i);
                        return;
                    }
                }
            }
        }
        click(find(text), false);
    }

    private Spinner findSpinner(View v) {
        // A hidden spinner is not returned, but its children are still searched, since a Spinner
        // is a ViewGroup.
        if (v instanceof Spinner && v.isShown()) {
            return (Spinner) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Spinner s = findSpinner(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    private void back() {
        // A showing dialog gets the back key before the activity does. Only the latest dialog
        // Robolectric recorded is checked.
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
            return;
        }
        Activity activity = top().activity(); // the back key, as a phone sends it: onKeyDown, then onKeyUp
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void answerPicker(File file) {
        if (pendingPicker == null || pickerOwner == null) {
            throw new IllegalStateException("no picker is open");
        }
        // The reply is RESULT_OK with a file Uri of the absolute path; a relative path resolves
        // against the working directory. The pending intent is then cleared, so another file: step
        // throws until a new picker opens.
        Intent data = new Intent().setData(Uri.fromFile(file.getAbsoluteFile()));
        shadowOf(pickerOwner.activity()).receiveResult(pendingPicker, Activity.RESULT_OK, data);
        pendingPicker = null;
    }

    private String screenName() {
        return stack.isEmpty() ? "(no screen)" : top().activity().getClass().getSimpleName();
    }

    private void print(String label) throws IOException {
        // The header names the step and the top screen's class. Then come all visible texts of
        // every root, top-most first, and any toasts not yet reported.
        StringBuilder sb = new StringBuilder("== ").append(label).append(" -> ").append(screenName()).append('\n');
        for (View root : roots()) {
            texts(root, sb);
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            sb.append("  (toast) ").append(toastText(toasts.get(toastsShown))).append('\n');
        }
        System.out.print(sb);
        if (stack.isEmpty()) {
            return;
        }
        View decor = top().activity().getWindow().getDecorView();
        // At least 1x1, because createBitmap throws for a zero size before the first layout.
        int w = Math.max(decor.getWidth(), 1);
        int h = Math.max(decor.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        List<View> roots = roots();
        // Draws bottom-most first, so upper windows cover lower ones. The activity decor sits at
        // the top; dialogs and pop-ups are centred. A 600x400 dialog on the 720x1440 screen lands
        // at (60, 520).
        for (int i = roots.size() - 1; i >= 0; i--) {
            View r = roots.get(i);
            canvas.save();
            canvas.translate((w - r.getWidth()) / 2f, r == decor ? 0 : (h - r.getHeight()) / 2f);
            r.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The name is the label up to its first space: '03 tap:Save' gives 03.png and 'start'
        // gives start.png. Each run overwrites these names.
        File png = new File(dir, label.split(" ")[0] + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String toastText(android.widget.Toast toast) {
        try {
            // Reads the private text field of the toast's Robolectric shadow. '?' is returned if
            // the field cannot be read.
            Object shadow = org.robolectric.shadow.api.Shadow.extract(toast);
            Field text = shadow.getClass().getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadow));
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }

    private void texts(View v, StringBuilder sb) {
        // Skips off-screen subtrees, like find does. Each non-empty text becomes one line, with
        // its id name in brackets when it has one and its line breaks turned into spaces.
        // Checkable buttons also get (on) or (off).
        if (!onScreen(v)) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) {
                String id = v.getId() > 0 ? idName(v) : null;
                sb.append("  ").append(id == null ? "" : "[" + id + "] ").append(t.replace('\n', ' '));
                if (v instanceof CompoundButton) {
                    sb.append(((CompoundButton) v).isChecked() ? " (on)" : " (off)");
                }
                sb.append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private void save(Path root) throws IOException {
        // Live screens are paused and stopped but not destroyed, so anything the app writes on
        // stop is on disk before the copy. STATE is deleted first, so files the app removed during
        // the run do not come back.
        for (Screen s : new ArrayList<>(stack)) {
            if (!s.activity().isDestroyed()) {
                s.controller.pause().stop();
            }
        }
        delete(STATE);
        copy(root, STATE);
    }

    private static void copy(Path from, Path to) throws IOException {
        // Files.walk visits each directory before its contents, so the target directory exists
        // before files are copied in. Existing files are overwritten; files found only in the
        // target stay.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path dst = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dst);
                } else {
                    Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts every path after its descendants, so each directory is empty when
            // its turn comes. A failed delete is ignored.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
