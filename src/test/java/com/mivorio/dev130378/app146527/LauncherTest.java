/*
 * Checks the launcher's list against its resource arrays and that clicking the last row starts the
 * website screen with CLEAR_TOP. An unknown screen name must start nothing, and home-as-up in the
 * website screen must start the launcher with CLEAR_TOP. The shipped ad configuration must add no
 * ad view.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J0: the launcher offers every screen, starts the chosen one, and home-as-up comes back; A2. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void listsEveryScreenByTitleAndStartsTheClickedOne() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        String[] titles = launcher.getResources().getStringArray(R.array.launcher_titles);
        String[] screens = launcher.getResources().getStringArray(R.array.launcher_screens);
        ListAdapter adapter = launcher.getListView().getAdapter();
        // Seven screens, one adapter row each, with each row labelled by the title at the same
        // index.
        assertEquals(7, screens.length);
        assertEquals(screens.length, adapter.getCount());
        assertEquals("Website", adapter.getItem(6));
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], adapter.getItem(i));

        // Clicking a row starts that screen; ActivityLauncher.launchActivityByName reuses a running instance.
        shadowOf(launcher.getListView()).performItemClick(6);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Facebook14301.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP lets a running instance come back instead of a second copy being stacked on
        // it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void unknownScreenNameStartsNothing() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ActivityLauncher.launchActivityByName(launcher, "NoSuchScreen", "Nothing");
        // Nothing queued means the unknown name was ignored rather than started.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void homeAsUpInAScreenReturnsToTheLauncher() {
        Facebook14301 screen = Screens.open(Facebook14301.class);
        ActionBar bar = screen.getSupportActionBar();
        assertEquals("Website", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // An ActionMenuItem with android.R.id.home is passed as the up button would send it; true
        // means the screen handled it.
        assertTrue(screen.onOptionsItemSelected(
                new ActionMenuItem(screen, 0, android.R.id.home, 0, 0, "Home")));
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void noAdShowsWithTheShippedConfiguration() {
        Facebook14301 screen = Screens.open(Facebook14301.class);
        ViewGroup layout = (ViewGroup) screen.findViewById(R.id.contentLayout);
        // Before setupLayout runs, the content layout holds just one child.
        assertEquals(1, layout.getChildCount());
        // Even with a banner slot asked for, AdManager's walk finds no network to fill it.
        LifecycleHelper.setupLayout(screen, layout, AdConfig.DOWN, true);
        // The first child is still the ViewStub, and no view with the adview id exists.
        assertTrue(layout.getChildAt(0) instanceof ViewStub);
        assertNull(screen.findViewById(R.id.adview));
    }
}
