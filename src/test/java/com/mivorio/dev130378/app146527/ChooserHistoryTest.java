/*
 * Tests ActivityChooserModel's history of share choices against two ACTION_SEND targets registered
 * with the shadow package manager, mail first. Choosing an activity records it, makes it the
 * default and writes the named history file. A second model for the same file reads that history
 * back, possibly on other threads, so awaitDefault polls the looper. An aborting choose listener
 * leaves no record, and setDefaultActivity puts the chosen target above one chosen more often.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A3: the share chooser's history file, written by one model and read by the next. */
@RunWith(RobolectricTestRunner.class)
public class ChooserHistoryTest {
    private Context context;
    private Intent share;

    @Before
    public void twoShareTargets() {
        context = RuntimeEnvironment.getApplication();
        share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // With no history yet, the first registered target, mail, is the default.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(share, target("com.example.mail"));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(share, target("com.example.chat"));
    }

    private static ResolveInfo target(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        // The activity name is the package plus ".Share", so the two targets are distinct
        // components.
        info.activityInfo.name = pkg + ".Share";
        return info;
    }

    private static String defaultPackage(ActivityChooserModel model) {
        return model.getDefaultActivity().activityInfo.packageName;
    }

    /** Runs posted work until the model's default is pkg, for at most five seconds. */
    private static void awaitDefault(ActivityChooserModel model, String pkg) throws InterruptedException {
        // At most 250 rounds of 20 ms, the five seconds; the closing assertEquals reports the
        // package found if it never changed.
        for (int i = 0; i < 250 && !pkg.equals(defaultPackage(model)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(pkg, defaultPackage(model));
    }

    @Test
    public void choiceIsKeptInTheFileForTheNextModel() throws Exception {
        ActivityChooserModel first = ActivityChooserModel.getInstance(context, "kept_history");
        first.setIntent(share);
        assertEquals(2, first.getActivityCount());
        assertEquals("com.example.mail", defaultPackage(first));

        Intent chosen = first.chooseActivity(1);
        assertEquals("com.example.chat", chosen.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, chosen.getAction());
        assertEquals("com.example.chat", defaultPackage(first));

        // The same file under its full name is a second model, which reads what the first wrote.
        ActivityChooserModel second = ActivityChooserModel.getInstance(context, "kept_history.xml");
        // Reference inequality shows the full file name gave a separate model instead of the
        // cached first one.
        assertTrue(first != second);
        second.setIntent(share);
        awaitDefault(second, "com.example.chat");
        // One record: the single choice made on the first model.
        assertEquals(1, second.historyRecords.size());
        assertTrue(context.getFileStreamPath("kept_history.xml").length() > 0);
    }

    @Test
    public void abortedChoiceIsNotRecorded() {
        ActivityChooserModel model = ActivityChooserModel.getInstance(context, "");
        model.setIntent(share);
        model.setChooseListener(new ChooseListener() {
            @Override
            public boolean shouldAbort() {
                return true;
            }
        });
        // With shouldAbort true, chooseActivity returns null, records nothing and leaves mail as
        // default.
        assertNull(model.chooseActivity(1));
        assertTrue(model.historyRecords.isEmpty());
        assertEquals("com.example.mail", defaultPackage(model));
    }

    @Test
    public void settingTheDefaultPromotesItAboveTheOldOne() {
        ActivityChooserModel model = ActivityChooserModel.getInstance(context, "default_history");
        model.setIntent(share);
        // Mail is chosen twice so it leads the history, and setDefaultActivity must still put chat
        // above it.
        model.chooseActivity(0);
        model.chooseActivity(0);
        assertEquals("com.example.mail", defaultPackage(model));

        model.setDefaultActivity(1);
        assertNotNull(model.getDefaultActivity());
        assertEquals("com.example.chat", defaultPackage(model));
    }
}
