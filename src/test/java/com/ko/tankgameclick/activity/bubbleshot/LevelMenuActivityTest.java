/*
 * Tests the mission menu from launch to play. They cover the startup alert, a list of ten
 * missions, and a click on the third entry. That click sets the static selection, saves the level
 * three flag and starts BubbleShootActivity. The row's check mark shows once the menu is paused
 * and resumed. The started intent is then used to build the shooter on level three. Preferences
 * are reset before each test so no mission starts out marked.
 */
package com.ko.tankgameclick.activity.bubbleshot;

import static com.ko.tankgameclick.TestHost.field;
import static com.ko.tankgameclick.TestHost.resetPreferences;
import static com.ko.tankgameclick.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.model.MissionEntity;
import com.ko.tankgameclick.preferences.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelMenuActivityTest {

    @Before
    public void freshPreferences() throws Exception {
        resetPreferences();
    }

    private static boolean marked(ListView missions, int position) {
        // Builds a fresh row view from the adapter, so the checkbox reflects the adapter's data at
        // call time rather than a row on screen.
        return ((CheckBox) missions.getAdapter().getView(position, null, missions)
                .findViewById(R.id.mission_done_cb)).isChecked();
    }

    @Test
    public void aChosenMissionIsMarkedAndPlayed() throws Exception {
        ActivityController<LevelMenuActivity> controller = Robolectric.buildActivity(LevelMenuActivity.class).setup();
        LevelMenuActivity menu = controller.get();
        assertEquals(menu.getString(R.string.click_at),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ListView missions = (ListView) menu.findViewById(R.id.missions_lv);
        assertEquals(10, missions.getCount());
        assertEquals(menu.getString(R.string.mission_three),
                ((MissionEntity) missions.getItemAtPosition(2)).getName());
        assertFalse(marked(missions, 2));

        // Position 2 is the third mission, the one named mission_three above.
        missions.performItemClick(null, 2, 2);
        assertEquals(3, LevelMenuActivity.selected);
        assertEquals("THREE", LevelMenuActivity.levelSelected);
        assertTrue(UserPreferences.getInstance(menu).getLevelThreeShooting(false));
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(BubbleShootActivity.class.getName(), game.getComponent().getClassName());
        // The mark is read only after a pause and resume, which is when the list shows the saved
        // flag.
        controller.pause().resume();
        assertTrue(marked(missions, 2));
        assertFalse(marked(missions, 1));

        BubbleShootActivity shooter = Robolectric.buildActivity(BubbleShootActivity.class, game).setup().get();
        assertEquals(shooter.getString(R.string.mission_status, "THREE"), text(shooter, R.id.bubble_status_tv));
        int[][] grid = BubbleShootActivityTest.grid(shooter);
        // Level three starts with a bubble at row 3, column 4 and nothing below it.
        assertTrue(grid[3][4] >= 0);
        assertEquals(-1, grid[4][4]);
        int next = (Integer) field(shooter, "mNext");
        BubbleShootActivityTest.shoot(shooter, 4.5f, 0);
        // The shot either sticks under that bubble with the loaded colour or pops a group that
        // includes it, which empties row 3, column 4.
        assertTrue(grid[4][4] == next || grid[3][4] == -1);

        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
