package com.ko.tankgameclick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.ko.tankgameclick.activity.MainActivity;
import com.ko.tankgameclick.preferences.UserPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the Robolectric tests and the launcher share: a fresh UserPreferences, the paused main
 * looper's clock, the app's sounds, shown texts and the private state the screens keep.
 */
public final class TestHost {

    private TestHost() {
    }

    public static void resetPreferences() throws Exception {
        // UserPreferences keeps the first context it is given, which is gone after each test
        Field instance = UserPreferences.class.getDeclaredField("instance");
        // The field is private and static, so access must be opened and the owner passed is null.
        instance.setAccessible(true);
        // The next getInstance then builds a new instance from the current test's context.
        instance.set(null, null);
    }

    public static void idle(long ms) {
        // The main looper is paused, so posted work and timers run only when this clock moves;
        // idle(0) runs just what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Lets the host play the app's sounds, as a device does: MediaPlayer.create gives null for a
     * sound the host does not know.
     */
    public static void knowSounds() throws Exception {
        // Every field of R.raw is a sound id; each one is registered under its android.resource
        // URI as a 500 ms clip that is ready at once.
        for (Field sound : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + sound.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    /**
     * Starts the app as Android would, with the given money, past the greeting. End it with
     * pause().stop().destroy(): the home screen's threads run until then.
     */
    public static ActivityController<MainActivity> startApp(String credit) {
        // The credit must be stored before setup so that the home screen reads it when it is
        // created.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setCredit(credit);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what creation posted, including the greeting dialog.
        idle(0);
        AlertDialog greeting = ShadowAlertDialog.getLatestAlertDialog();
        // Only the greeting is dismissed: the latest dialog may be another one, such as the rating
        // prompt, which the tests check themselves.
        if (greeting != null && greeting.isShowing() && shadowOf(greeting).getMessage()
                .equals(RuntimeEnvironment.getApplication().getString(R.string.welcome_to_mine_pet))) {
            greeting.dismiss();
        }
        return app;
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses, and throws
        // if the name is not there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
