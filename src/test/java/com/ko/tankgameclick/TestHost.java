package com.ko.tankgameclick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ko.tankgameclick.preferences.UserPreferences;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the Robolectric tests share: a fresh UserPreferences, the paused main looper's clock, shown
 * texts and the private state the screens keep.
 */
public final class TestHost {

    private TestHost() {
    }

    public static void resetPreferences() throws Exception {
        // UserPreferences keeps the first context it is given, which is gone after each test
        Field instance = UserPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
