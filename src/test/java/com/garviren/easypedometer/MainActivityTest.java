/*
 * Shared launch and navigation helpers, used also by HistoryChartTest, plus checks that start-up,
 * every menu entry, Back and the song notification's action lead to the expected screens. open
 * clicks a menu item and idles the main looper, because switchFrag's transaction is committed only
 * there, then returns what the container holds.
 */
package com.garviren.easypedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.garviren.easypedometer.fragments.AboutUsFragment;
import com.garviren.easypedometer.fragments.BarchartDayFragment;
import com.garviren.easypedometer.fragments.HistoryFragment;
import com.garviren.easypedometer.fragments.SongsFragment;
import com.garviren.easypedometer.pedometer.Settings;
import com.garviren.easypedometer.services.BackgroundSoundService;
import com.garviren.easypedometer.utils.MainConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        // setup runs create, start, resume and visible, so onCreate has registered the sensor and
        // receiver and restored today's row.
        return controller.setup().get();
    }

    static MainActivity launch() {
        // The launcher intent has no ACTION_SONG_FRAG action, so the home screen stays in front.
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static Fragment open(MainActivity activity, int menuId) {
        // Goes through onOptionsItemSelected as a real menu tap would.
        shadowOf(activity).clickMenuItem(menuId);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startOpensEveryScreenFromTheMenuAndBackReturns() {
        MainActivity activity = launch();
        assertSame(activity, MainConfig.main);
        assertEquals(BackgroundSoundService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        assertEquals(HistoryFragment.class, open(activity, R.id.menu_history).getClass());
        assertEquals(activity.getString(R.string.text_history), activity.getTitle());
        assertEquals(BarchartDayFragment.class, open(activity, R.id.menu_chart).getClass());
        assertEquals(SongsFragment.class, open(activity, R.id.menu_songs).getClass());
        // TipsFragment is recognised by its pager id rather than its class.
        assertNotNull(open(activity, R.id.menu_jogging_tips).getView().findViewById(R.id.pager));
        assertEquals(activity.getString(R.string.text_jogging_tips), activity.getTitle());
        // Running tips replace jogging tips; only the title is checked.
        open(activity, R.id.menu_running_tips);
        assertEquals(activity.getString(R.string.text_running_tips), activity.getTitle());
        assertEquals(AboutUsFragment.class, open(activity, R.id.menu_about_us).getClass());

        // Back pops the About screen and returns to the running tips, the last TipsFragment on the
        // back stack.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TipsFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());

        // Settings opens as an activity, so the started intent is read instead of the container.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(Settings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void songFragActionOpensTheSongScreen() {
        MainActivity activity = launch(new Intent(BackgroundSoundService.ACTION_SONG_FRAG));
        // Idled because onCreate's switchFrag commits later; the intent carries ACTION_SONG_FRAG
        // as the music notification's does.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SongsFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }
}
