/*
 * Runs the whole app under Robolectric on a TV-sized landscape screen and plays the Android host
 * around it. The start test gathers steps, launches the Host, prints the screen after each step
 * and saves a final screenshot. Host keeps a stack of activity controllers with a parallel list of
 * result requests; settle drives the main looper, starts each activity the app asked for and
 * removes finished ones, handing results down and resuming the new top. Steps send keys through
 * the window callback with a focus-move fallback, or find visible views by id name to click or
 * fill. text and screenshot read the top window and any showing dialog over it, and catalogue and
 * onCatalogue let a test run the app on an edited catalogue.
 */
package com.evvatec.tvapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evvatec.tvapp.ui.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command: runs the app under Robolectric from its launcher and does the host's part
 * (starts each activity the app starts, hands results back), then runs the user's steps.
 * mvn -B test -Dtest=AppStart [-Dsteps="DPAD_DOWN,click:id_name,type:id_name=text,otp:id_name,wait:2000,shot:name"]
 * [-Dsteps.file=FILE] [-Dlauncher.item=JSON]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Lines from the steps file come first, then the -Dsteps list; a file line is taken whole,
        // while the property is split on every comma, so a type: text given there cannot contain a
        // comma.
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("steps.file");
        if (file != null) {
            steps.addAll(Files.readAllLines(Paths.get(file)));
        }
        String line = System.getProperty("steps");
        if (line != null && !line.isEmpty()) {
            steps.addAll(Arrays.asList(line.split(",")));
        }
        // launch already settles, so the "start" print shows the screen the launch led to.
        Host host = Host.launch(System.getProperty("launcher.item"));
        host.print("start");
        for (String step : steps) {
            // Blank entries are skipped, and surrounding spaces are trimmed before the step runs
            // and is printed.
            if (!step.trim().isEmpty()) {
                host.step(step.trim());
                host.print(step.trim());
            }
        }
        // Written as target/start.png, replacing any earlier shot with that name.
        host.screenshot("start");
    }

    /** The SDK replacement's own catalogue, for a test to change. */
    public static JsonObject catalogue() throws IOException {
        // The path is relative to the working directory; each call parses the file again, so edits
        // to the returned object never reach the file.
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/resources/ottsdk/catalog.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Runs the steps with the SDK replacement reading this catalogue, as -Dottsdk.catalog makes it. */
    public static void onCatalogue(JsonObject catalogue, Runnable steps) throws IOException {
        // The temp file is removed when the JVM exits, not when this method returns.
        File file = File.createTempFile("catalog", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        // Any earlier value of the property is overwritten, and the finally block clears it rather
        // than restoring it, even when the steps throw.
        System.setProperty("ottsdk.catalog", file.getPath());
        try {
            steps.run();
        } finally {
            System.clearProperty("ottsdk.catalog");
        }
    }

    /** The host's part: an activity stack, results handed back, and the user's steps. */
    public static class Host {
        /**
         * Index i of mRequests is the intent that started activity i for a result, or null for a
         * plain start; start appends to both lists and settle removes from both at the same index,
         * so they must stay the same length.
         */
        private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
        private final List<Intent> mRequests = new ArrayList<>();
        /** Robolectric keeps one log of the app's starts; any activity's shadow reads it. */
        private ShadowActivity mStarts;
        /**
         * Number of toasts already reported, so print only reports a toast shown since its last
         * call.
         */
        private int mToasts;

        public static Host launch(String launcherItem) {
            // The same intent a launcher sends; LAUNCHER_ITEM carries the raw JSON string
            // unchanged.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.evvatec.tvapp", SplashActivity.class.getName());
            if (launcherItem != null) {
                intent.putExtra("LAUNCHER_ITEM", launcherItem);
            }
            // Providers are registered before the first activity is built, as they would be at
            // process start.
            startProviders();
            Host host = new Host();
            host.start(intent, null);
            // Settling follows every start the splash screen makes, so launch returns on the
            // screen the app reached.
            host.settle();
            return host;
        }

        /** Android creates the manifest's content providers when the process starts. */
        @SuppressWarnings("unchecked")
        private static void startProviders() {
            try {
                android.content.Context context = RuntimeEnvironment.getApplication();
                // GET_PROVIDERS lists the manifest's providers; each class is loaded by name and
                // registered under its authority, and any failure becomes an
                // IllegalStateException.
                for (ProviderInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(info.name), info.authority);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public Activity top() {
            // Null once every activity has finished and been removed, which step, print and
            // screenshot treat as the app having closed.
            return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent, Intent request) {
            try {
                // Needs an explicit component; settle only passes logged intents that have one.
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                if (!mStack.isEmpty()) {
                    // The covered activity is paused and stopped before the new one is created.
                    mStack.get(mStack.size() - 1).pause().stop();
                }
                // The flag is tested on each pass, so without FLAG_ACTIVITY_CLEAR_TASK the loop
                // never runs; with it every activity already on the stack is marked finishing, and
                // settle removes them after the new one is pushed.
                for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && i < mStack.size(); i++) {
                    mStack.get(i).get().finish();
                }
                // Added just before the controller so both land at the same index.
                mRequests.add(request);
                // setup takes the activity through create, start, postCreate, resume and visible.
                mStack.add(Robolectric.buildActivity(cls, intent).setup());
                mStarts = mStarts != null ? mStarts : shadowOf(top());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Runs the main looper and starts or finishes activities until nothing more happens. */
        public void settle() {
            // Repeats until one whole pass neither starts nor finishes an activity.
            boolean changed = true;
            while (changed) {
                // Each pass first moves the looper clock on 500 ms, running whatever the app
                // posted within that time.
                idle(500);
                changed = false;
                // every start is logged here, a plain start with request code -1
                ShadowActivity.IntentForResult next = mStarts.getNextStartedActivityForResult();
                // At most one logged start is taken per pass; an implicit intent with no component
                // is taken off the log and ignored.
                if (next != null && next.intent.getComponent() != null) {
                    // A request code of 0 or more marks a start for a result, so the intent itself
                    // is kept as the request; receiveResult later finds the request code by that
                    // same intent.
                    start(next.intent, next.requestCode >= 0 ? next.intent : null);
                    changed = true;
                }
                // Walking from the top down keeps the lower indexes still to visit valid after a
                // removal.
                for (int i = mStack.size() - 1; i >= 0; i--) {
                    Activity activity = mStack.get(i).get();
                    if (activity.isFinishing()) {
                        ShadowActivity shadow = shadowOf(activity);
                        Intent request = mRequests.remove(i);
                        // Read before removal, since afterwards the size has changed.
                        boolean wasTop = i == mStack.size() - 1;
                        ActivityController<? extends Activity> done = mStack.remove(i);
                        (wasTop ? done.pause().stop() : done).destroy();
                        // The result goes to the activity directly below, taken to be the one that
                        // started it; a bottom activity has nobody to receive one.
                        if (request != null && i > 0) {
                            shadowOf(mStack.get(i - 1).get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
                        }
                        // With stack A, B, C where B and C finish: C is removed and B resumed as
                        // top, then B is removed as top and A resumed.
                        if (wasTop && !mStack.isEmpty()) {
                            mStack.get(mStack.size() - 1).restart().resume();
                        }
                        changed = true;
                    }
                }
            }
        }

        public void idle(long millis) {
            // idleFor moves the paused looper's clock and runs everything due by then, without
            // real time passing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }

        /** A key (DPAD_DOWN, BACK...), click:id, type:id=text, otp:id, wait:millis or shot:name. */
        public void step(String step) {
            Activity activity = top();
            if (activity == null) {
                return; // the app has closed: nothing takes the step
            }
            if (step.startsWith("wait:")) {
                // wait:2000 moves the looper clock 2000 ms; the settle that follows adds its own
                // 500 ms per pass.
                idle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("shot:")) {
                screenshot(step.substring(5));
            } else if (step.startsWith("click:")) {
                // performClick calls the click listener directly, without focus or any key event.
                view(step.substring(6)).performClick();
            } else if (step.startsWith("type:")) {
                // The split limit of 2 keeps later '=' in the text, so type:passwordField=a=b sets
                // "a=b"; a step with no '=' throws at parts[1].
                String[] parts = step.substring(5).split("=", 2);
                ((TextView) view(parts[0])).setText(parts[1]);
            } else if (step.startsWith("otp:")) {
                ((TextView) view(step.substring(4))).setText(lastOtp());
            } else {
                // The step names the constant without its prefix, so DPAD_DOWN becomes
                // KEYCODE_DPAD_DOWN; an unknown name yields KEYCODE_UNKNOWN and is sent as that.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + step);
                // A showing dialog takes keys ahead of the activity under it.
                Window window = dialog() != null ? dialog().getWindow() : activity.getWindow();
                pause(200); // a user's key presses are some real time apart (the app drops quicker repeats)
                leaveTouchMode(window);
                // Only an unhandled down event falls back to moving focus; the up event is sent to
                // the same window either way.
                if (!window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))) {
                    moveFocus(window, code);
                }
                idle(100); // a key is held down for a short while
                window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
            // The starts and finishes a step causes are followed before the next step runs.
            settle();
        }

        /**
         * Real time, unlike idle; an interrupt ends the sleep early and the interrupt flag is set
         * again.
         */
        private static void pause(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        /** A TV is never in touch mode: Android's view root leaves it when a key arrives. */
        private static void leaveTouchMode(Window window) {
            // Leaves touch mode through the instrumentation and then on the window's view root
            // itself.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            // ensureTouchModeLocally is not public, so it is called reflectively by name with one
            // boolean parameter.
            ReflectionHelpers.callInstanceMethod(window.getDecorView().getViewRootImpl(), "ensureTouchModeLocally",
                    ReflectionHelpers.ClassParameter.from(boolean.class, false));
        }

        /**
         * What Android's view root does with an arrow key no view handled: moves the focus that way,
         * or gives it to the window's default view when nothing has it.
         */
        private static void moveFocus(Window window, int code) {
            // Keys other than the four arrows give 0, and then no focus moves at all.
            int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = window.getDecorView().findFocus();
            // With nothing focused an arrow key only restores the default focus, without searching
            // in its direction.
            if (direction != 0 && focused == null) {
                window.getDecorView().restoreDefaultFocus();
                return;
            }
            // focusSearch gives null at an edge, and then focus stays where it was.
            View next = direction == 0 ? null : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }

        /** The newest OTP the SDK replacement sent: its log (tag OttSDK) stands in for the SMS. */
        private static String lastOtp() {
            String otp = null;
            // Every matching entry overwrites the last, so the newest one wins; the OTP is taken
            // as the word after the entry's last space.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OttSDK")) {
                if (item.msg.startsWith("OTP for ")) {
                    otp = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
                }
            }
            if (otp == null) {
                throw new IllegalStateException("no OTP was sent");
            }
            return otp;
        }

        public View view(String idName) {
            Activity activity = top();
            // getIdentifier gives 0 for a name that does not exist, and the search then finds no
            // view, ending in the exception below.
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            // A showing dialog is searched first, so an id present in both resolves to the
            // dialog's view.
            View view = dialog() != null ? find(dialog().getWindow().getDecorView(), id) : null;
            view = view != null ? view : find(activity.getWindow().getDecorView(), id);
            if (view == null) {
                throw new IllegalArgumentException("no visible view " + idName + " on " + activity.getClass().getSimpleName());
            }
            return view;
        }

        private static View find(View view, int id) {
            // isShown is false when the view or any ancestor is not visible, so a hidden subtree
            // is skipped whole.
            if (!view.isShown()) {
                return null;
            }
            // Depth-first in child order: the first match wins.
            if (view.getId() == id) {
                return view;
            }
            // Recurses into each child in turn and returns the first non-null result.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), id);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** The visible text of the top activity's screen and of a dialog over it, one line per text view. */
        public String text() {
            StringBuilder text = new StringBuilder();
            // The activity's text comes first and a dialog's after it, which is why the tests
            // check dialog text with endsWith.
            collect(top().getWindow().getDecorView(), text);
            if (dialog() != null) {
                collect(dialog().getWindow().getDecorView(), text);
            }
            return text.toString();
        }

        /** The dialog showing over the screen, or null. */
        public static Dialog dialog() {
            // Only the newest dialog is looked at; an older one still showing underneath is not
            // seen.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }

        private static void collect(View view, StringBuilder text) {
            if (!view.isShown()) {
                return;
            }
            // Empty text views add nothing; every other one adds its text and a newline, so text
            // with its own line breaks spans several lines.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                text.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), text);
                }
            }
        }

        public void print(String step) {
            Activity activity = top();
            System.out.println("== " + step + " -> " + (activity == null ? "(app closed)" : activity.getClass().getSimpleName()));
            if (activity != null) {
                System.out.print(text());
            }
            // Only the latest toast's text is printed, even when several were shown since the last
            // print.
            if (ShadowToast.shownToastCount() > mToasts) {
                mToasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        /** The top activity's window, and a showing dialog's window over it where it stands. */
        private void draw(Canvas canvas) {
            // The activity window is drawn first, then the dialog painted over it.
            top().getWindow().getDecorView().draw(canvas);
            if (dialog() != null) {
                View popup = dialog().getWindow().getDecorView();
                WindowManager.LayoutParams params = dialog().getWindow().getAttributes();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // dimAmount from 0 to 1 is scaled to an alpha from 0 to 255: 0.6 gives 153.
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                Rect frame = new Rect();
                // Places the popup's laid-out size in the canvas by its gravity and x and y
                // offsets: CENTER with a 400 by 200 popup on a 960 by 540 canvas gives left 280,
                // top 170.
                Gravity.apply(params.gravity, popup.getWidth(), popup.getHeight(), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
                        params.x, params.y, frame);
                // save and restore keep the translation from moving anything drawn later.
                canvas.save();
                canvas.translate(frame.left, frame.top);
                popup.draw(canvas);
                canvas.restore();
            }
        }

        /** Saves target/NAME.png: the screen as the user sees it. */
        public void screenshot(String name) {
            if (top() == null) {
                return;
            }
            View root = top().getWindow().getDecorView();
            // At least 1 by 1, because createBitmap throws on a zero size, as for a window not yet
            // laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
            idle(300); // a focus highlight starts its animation when first drawn: the screen shows it a moment later
            // Draws onto the same bitmap again, so the saved image is this later frame.
            draw(canvas);
            // Relative to the working directory; the target directory must already exist, and a
            // shot with the same name replaces the file.
            File out = new File("target/" + name + ".png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        }
    }
}
