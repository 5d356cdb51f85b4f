/*
 * The app's start: Robolectric hosts MainActivity as Android would and this class plays the
 * device. It reads one command a line from standard input and prints the screen after each;
 * see the README for the commands. Not a test: surefire does not run it.
 */
package com.ko.tankgameclick;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.tankgameclick.activity.MainActivity;
import com.ko.tankgameclick.fragment.JokesFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * RobolectricTestRunner supplies the Android runtime; NATIVE graphics makes draws produce real
 * pixels, and the qualifiers fix a 411 by 891 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {

    /**
     * The activity stack, bottom first, each with the request code it was started for (-1 for
     * none) and the intent that started it.
     */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    /**
     * Kept in step with mStack, index for index: launch adds to both lists and close removes from
     * both, so a request code always belongs to the activity at the same index.
     */
    private final List<Integer> mRequestCodes = new ArrayList<>();
    private int mToastsSeen;

    /**
     * JUnitCore passes play no arguments, so --api-path reaches it through a system property; the
     * exit code is 0 only when play ends without an uncaught exception.
     */
    public static void main(String[] args) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--api-path")) {
                System.setProperty("tankgameclick.api_path", args[i + 1]);
            }
        }
        System.exit(new JUnitCore().run(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * Launches the app, then reads, runs, settles and prints one command at a time until input
     * ends or says quit; a failing command only prints its exception.
     */
    @Test
    public void play() throws Exception {
        String apiPath = System.getProperty("tankgameclick.api_path");
        if (apiPath != null) {
            // Set before MainActivity is launched below, so the jokes screen sees the new path
            // from its first use.
            JokesFragment.API_PATH = apiPath;
        }
        TestHost.knowSounds();
        // layouts run a frame every 16 ms of the clock, as on a screen, and a frame moves the clock
        // no further; view animations run as the screen draws them, at the clock's time
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowChoreographer.setPaused(true);
        ShadowView.setUseRealViewAnimations(true);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is registered so that getDefaultSensor finds one, both for the app and
        // for tilt, which sends the shake command's readings through it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        launch(new Intent(app(), MainActivity.class), -1);
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Each line is trimmed and split on runs of whitespace, so extra spaces between words do
        // no harm; a blank line is skipped without settling or printing.
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                command(line.trim().split("\\s+"));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
            print();
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            mStack.get(i).pause().stop().destroy();
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private Activity top() {
        return mStack.get(mStack.size() - 1).get();
    }

    /**
     * Pauses and stops the current top, as a new activity covering it would, then builds the
     * intent's component class and takes it through create, start and resume; the intent must name
     * a component.
     */
    private void launch(Intent intent, int requestCode) throws ClassNotFoundException {
        if (!mStack.isEmpty()) {
            mStack.get(mStack.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        mStack.add(Robolectric.buildActivity(type, intent).setup());
        mRequestCodes.add(requestCode);
    }

    /**
     * Runs what is due, then starts what was started and closes what finished, as Android would,
     * until nothing changes. When the last activity has closed the app starts again, as its icon
     * would start it.
     */
    private void settle() throws Exception {
        // The loop repeats while a pass changes the stack, since a newly started activity may
        // itself start another or finish at once.
        boolean changed = true;
        while (changed) {
            frames();
            changed = false;
            ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                shadowOf(top()).getNextStartedActivity();
                changed = true;
                // An intent with no component is meant for another app; it is printed with any
                // EXTRA_TEXT instead of launched.
                if (started.intent.getComponent() == null) {
                    System.out.println("started outside the app: " + started.intent
                            + " " + started.intent.getStringExtra(Intent.EXTRA_TEXT));
                } else {
                    launch(started.intent, started.requestCode);
                }
            }
            // Scanning from the top down keeps the indices still to be checked valid while close
            // removes entries.
            for (int i = mStack.size() - 1; i >= 0; i--) {
                if (mStack.get(i).get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            if (mStack.isEmpty()) {
                System.out.println("the app closed; starting it again");
                launch(new Intent(app(), MainActivity.class), -1);
                changed = true;
            }
        }
    }

    /**
     * Lets a third of a second pass in frames, drawing each, so that scrolls and animations run
     * as on a screen. One more frame lays out what the last draw changed, as a screen would long
     * before the next touch.
     */
    private void frames() throws Exception {
        // createBitmap rejects a zero side, which a window not yet laid out has, hence the floor
        // of 1; only the draw's effect on the views matters here.
        View screen = top().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()),
                Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            pass(16);
            draw(screen, canvas);
        }
        pass(16);
    }

    /**
     * Lets time pass both in real time, which the app's own threads and timers run on, and on the
     * clock, running what comes due on the main looper.
     */
    private static void pass(long ms) throws InterruptedException {
        // Background threads and timers get the same span of real time as the looper's clock, so
        // they stay roughly in step with the main thread.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Draws a window at the clock's time, as a screen's frame would: its view animations read it.
     */
    private static void draw(View window, Canvas canvas) throws Exception {
        // The drawing time lives in the view's package-private attach info, so both fields are
        // reached by reflection and the time is set to the clock's uptime before the draw.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(window);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        drawingTime.setLong(info, SystemClock.uptimeMillis());
        window.draw(canvas);
    }

    /**
     * Removes the activity at index i from both lists and ends it; when it was the top, the
     * activity now beneath gets its result and comes back to the front.
     */
    private void close(int i) throws Exception {
        ActivityController<? extends Activity> closing = mStack.remove(i);
        int requestCode = mRequestCodes.remove(i);
        boolean wasTop = i == mStack.size();
        closing.pause().stop();
        // What the activity posted before it was destroyed runs first, as Android's looper would.
        shadowOf(Looper.getMainLooper()).idle();
        closing.destroy();
        if (wasTop && !mStack.isEmpty()) {
            ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
            // Only an activity started for a result, with a request code of 0 or more, reports
            // back; the one below receives the closed one's result code and data through
            // receiveResult.
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(closing.get());
                shadowOf(below.get()).receiveResult(closing.get().getIntent(), shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            // restart and then resume take the uncovered activity through onRestart, onStart and
            // onResume, as when the one above it finishes.
            below.restart().resume();
        }
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The shown view with the given id name, in the dialog on top first.
     */
    private View find(String name) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        // A showing dialog is searched first, as it covers the activity; the activity's window is
        // searched only when the dialog lacks the view.
        View found = dialog() == null ? null : find(dialog().getWindow().getDecorView(), id);
        found = found != null ? found : find(top().getWindow().getDecorView(), id);
        if (found == null) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        return found;
    }

    /**
     * Depth-first in child order; a view not shown, itself or through an ancestor, is skipped with
     * all its children, so only visible views are found.
     */
    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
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

    /**
     * Dispatches on the first word; a missing later word throws ArrayIndexOutOfBoundsException,
     * which play prints as an error.
     */
    private void command(String[] words) throws Exception {
        switch (words[0]) {
            case "tap":
                Dialog dialog = dialog();
                // positive, negative and neutral name an AlertDialog's buttons; any other word
                // leaves button at 0 and is taken as a view's id name.
                int button = words[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE
                        : words[1].equals("negative") ? DialogInterface.BUTTON_NEGATIVE
                        : words[1].equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : 0;
                View tapped = button != 0 && dialog instanceof AlertDialog
                        ? ((AlertDialog) dialog).getButton(button) : find(words[1]);
                // a disabled view takes no touch
                if (tapped.isEnabled()) {
                    tapped.performClick();
                }
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(words[1]);
                int position = Integer.parseInt(words[2]);
                // getChildAt counts only rows on screen, hence the offset by the first visible
                // position; an off-screen row gives null.
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                // A row with its own click listener takes the click itself; otherwise the list's
                // performItemClick calls its item click listener.
                if (row != null && row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                break;
            case "swipe":
                View view = find(words[1]);
                // dx and dy are each -1, 0 or 1, so only one axis moves; an unknown direction
                // gives a press and lift in the middle.
                float dx = words[2].equals("left") ? -1 : words[2].equals("right") ? 1 : 0;
                float dy = words[2].equals("up") ? -1 : words[2].equals("down") ? 1 : 0;
                // from a tenth of the view on one side to a tenth on the other, in ten moves
                float fromX = view.getWidth() * (0.5f - 0.4f * dx);
                float fromY = view.getHeight() * (0.5f - 0.4f * dy);
                for (int step = 0; step <= 10; step++) {
                    int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP
                            : MotionEvent.ACTION_MOVE;
                    // Each step moves 0.08 of the view's size: swiping left on a 400 px wide view
                    // starts at 360 and steps 32 px, ending at 40.
                    touch(view, action, fromX + dx * 0.08f * step * view.getWidth(),
                            fromY + dy * 0.08f * step * view.getHeight());
                    SystemClock.sleep(10);
                }
                break;
            case "touch":
                View target = find(words[1]);
                // The events go straight to the target, so x and y are in its own coordinates;
                // press and lift come at one point, as a tap.
                touch(target, MotionEvent.ACTION_DOWN, Float.parseFloat(words[2]), Float.parseFloat(words[3]));
                touch(target, MotionEvent.ACTION_UP, Float.parseFloat(words[2]), Float.parseFloat(words[3]));
                break;
            case "shake":
                // Two readings of opposite sign along z, each the size of Earth's gravity in m/s²,
                // reach every registered accelerometer listener one after the other.
                tilt(9.8f);
                tilt(-9.8f);
                break;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "wait":
                long ms = Long.parseLong(words[1]);
                // Time passes in slices of at most 50 ms: a wait of 120 runs 50, 50 and 20.
                for (long waited = 0; waited < ms; waited += 50) {
                    pass(Math.min(50, ms - waited));
                }
                break;
            case "restore":
                // Android ends the activity on top with its state saved, and creates it again from
                // that state when the player comes back
                ActivityController<? extends Activity> ended = mStack.get(mStack.size() - 1);
                Bundle state = new Bundle();
                // saveInstanceState comes between stop and destroy, as Android saves state on the
                // way out, so the bundle holds what the activity wrote.
                ended.pause().stop().saveInstanceState(state).destroy();
                Thread.sleep(Long.parseLong(words[1]));
                mStack.set(mStack.size() - 1,
                        Robolectric.buildActivity(ended.get().getClass(), ended.get().getIntent()).setup(state));
                break;
            case "shot":
                shot(words[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tilt(float z) {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, z}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    private void shot(String file) throws Exception {
        View screen = top().getWindow().getDecorView();
        // Here the window must already have a size, as createBitmap throws on a zero width or
        // height, and play prints that as an error.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas);
        if (dialog() != null) {
            View window = dialog().getWindow().getDecorView();
            // The dialog is drawn centred over the screen: a 900 px wide dialog on a 1080 px wide
            // screen shifts 90 px right.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            draw(window, canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /**
     * The activity on top, its title and subtitle, the dialog on top, the toasts since the last
     * command, and each shown text with its view's id name.
     */
    private void print() throws Exception {
        Activity top = top();
        ActionBar bar = top.getActionBar();
        // Title and subtitle print only while an action bar shows, so a screen without one prints
        // just the activity's class name.
        System.out.println("== " + top.getClass().getSimpleName()
                + (bar != null && bar.isShowing() ? " | " + top.getTitle() : "")
                + (bar != null && bar.isShowing() && bar.getSubtitle() != null ? " | " + bar.getSubtitle() : ""));
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; mToastsSeen < toasts.size(); mToastsSeen++) {
            Field text = shadowOf(toasts.get(mToastsSeen)).getClass().getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("toast: " + text.get(shadowOf(toasts.get(mToastsSeen))));
        }
        texts(top.getWindow().getDecorView(), "");
        Dialog dialog = dialog();
        // An AlertDialog prints title, message and each shown button under the word tap takes for
        // it; other dialogs are walked like the screen, two spaces in.
        if (dialog instanceof AlertDialog) {
            CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
            System.out.println("dialog: " + (title == null || title.length() == 0 ? "" : title + " | ")
                    + shadowOf((AlertDialog) dialog).getMessage());
            String[] names = {"positive", "negative", "neutral"};
            int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL};
            for (int i = 0; i < buttons.length; i++) {
                View button = ((AlertDialog) dialog).getButton(buttons[i]);
                if (button != null && button.isShown()) {
                    System.out.println("  " + names[i] + ": " + ((TextView) button).getText());
                }
            }
        } else if (dialog != null) {
            System.out.println("dialog:");
            texts(dialog.getWindow().getDecorView(), "  ");
        }
        System.out.flush();
    }

    /**
     * Prints each shown text, or image, under the nearest id name.
     */
    private static void texts(View view, String indent) {
        // Views not shown, fully transparent or with no visible area on screen are skipped with
        // their children, as is the action bar container, whose title the header already gives.
        if (!view.isShown() || view.getAlpha() == 0 || !view.getGlobalVisibleRect(new Rect())
                || view.getId() == Resources.getSystem().getIdentifier("action_bar_container", "id", "android")) {
            return;
        }
        if (view instanceof ViewGroup && !(view instanceof GridLayout)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
        String name = name(view);
        if (view instanceof GridLayout) {
            StringBuilder rows = new StringBuilder();
            GridLayout grid = (GridLayout) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                CharSequence text = ((TextView) grid.getChildAt(i)).getText();
                // A row starts with " |" at each multiple of the column count and an empty cell
                // shows as a dot: a 3-column grid of X, empty, O and three empty cells prints " |X
                // . O |. . .".
                rows.append(i % grid.getColumnCount() == 0 ? " |" : " ").append(text.length() > 0 ? text : ".");
            }
            System.out.println(indent + name + ":" + rows);
            return;
        }
        // Line breaks show as " / " so each text stays on one line; an image prints only when it
        // has an id of its own.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + ": " + ((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof android.widget.ImageView && view.getId() != View.NO_ID) {
            System.out.println(indent + name + ": [image]");
        }
    }

    private static String name(View view) {
        // Walks from the view up through its parents to the first with a positive id the resources
        // can name, giving "-" when none can.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getId() != View.NO_ID && v.getId() > 0) {
                try {
                    return v.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException e) {
                    // an id made in code has no name; the parent's is used
                }
            }
        }
        return "-";
    }
}
