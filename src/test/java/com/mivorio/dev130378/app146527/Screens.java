package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a screen the way a user does: start the Launcher and click the screen's row. */
final class Screens {
    private Screens() {
    }

    /** The intent the Launcher starts when the row of cls is clicked. */
    static Intent launchIntent(Class<? extends Activity> cls) {
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        final String[] screens = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.launcher_screens);
        final int position = Arrays.asList(screens).indexOf(cls.getSimpleName());
        assertTrue(cls.getSimpleName() + " is not in the launcher", position >= 0);
        final ListView listView = launcher.getListView();
        shadowOf(listView).performItemClick(position);
        final Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher started nothing", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the row of cls in the Launcher and builds the activity it starts. */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, launchIntent(cls)).setup().get();
    }
}
