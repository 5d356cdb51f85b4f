/*
 * Stand-in for appcompat's AppCompatActivity, which no registry serves here: a FragmentActivity
 * whose support action bar hands on to the platform action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /**
     * The platform action bar wrapped, or null when the theme has none.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // Fresh wrapper each call; appcompat caches it.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
