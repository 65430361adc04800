package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Opens a screen the way a user does: start the Launcher and click the screen's row. */
final class Screens {
    /**
     * This package prefix builds the action strings of the app's bind intents.
     */
    private static final String P = "com.mivorio.dev130378.app146527.";
    private Screens() {
    }

    /** The intent the Launcher starts when the row of cls is clicked. */
    static Intent launchIntent(Class<? extends Activity> cls) {
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        final String[] screens = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.launcher_screens);
        // A row's position is the index of the screen's simple name in launcher_screens.
        final int position = Arrays.asList(screens).indexOf(cls.getSimpleName());
        assertTrue(cls.getSimpleName() + " is not in the launcher", position >= 0);
        final ListView listView = launcher.getListView();
        shadowOf(listView).performItemClick(position);
        final Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher started nothing", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Each service class has one controller, so every start and bind reaches the same instance.
     * The controllers stay until the next bindServices.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static final Set<Intent.FilterComparison> BINDS = new HashSet<>();
    /**
     * The start id only grows. It is never reset, so every start that is delivered gets a new id.
     */
    private static int startId;

    /** The one running instance of a service, created on first use as a device does. */
    static <S extends Service> S service(Class<S> cls) {
        @SuppressWarnings("unchecked")
        ServiceController<S> controller = (ServiceController<S>) SERVICES.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls).create();
            SERVICES.put(cls, controller);
        }
        return controller.get();
    }

    /** Robolectric binds no service by itself: hand each bind the app makes the service's binder. */
    static void bindServices() {
        // Both sets are static and would otherwise carry services and binds over from an earlier
        // call.
        SERVICES.clear();
        BINDS.clear();
        final Application app = RuntimeEnvironment.getApplication();
        final ComponentName audio = new ComponentName(app, AudioService.class);
        final ComponentName cache = new ComponentName(app, AudioCacheService.class);
        // The cache first: AudioService binds it as it is created.
        final Intent[] binds = {new Intent(P + "AudioCache.action.START").setComponent(cache),
                new Intent().setComponent(cache), new Intent(P + "audio.action.START").setComponent(audio)};
        for (Intent bind : binds) {
            BINDS.add(new Intent.FilterComparison(bind));
            final ComponentName name = bind.getComponent();
            // This compares by identity with the object given to setComponent above. Any other
            // name maps to the cache service.
            final Service service = name == audio ? service(AudioService.class) : service(AudioCacheService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
        }
    }

    /** Android's URL.getContent() gives an image's stream (EntrySaver reads it so); the JVM's an AWT source. */
    static void androidLikeImageContent() {
        try {
            // Non-image types get null, which leaves the JVM's own handler for them.
            URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test in this JVM
        }
    }

    /**
     * Robolectric runs no started service by itself: deliver every started intent to its service
     * (Robolectric lists the bind intents among them; those are left out).
     */
    static void runStartedServices() {
        androidLikeImageContent();
        final Application app = RuntimeEnvironment.getApplication();
        // This drains the queue, including services started while earlier ones ran.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (BINDS.contains(new Intent.FilterComparison(intent))) continue;
            try {
                final Class<?> cls = Class.forName(intent.getComponent().getClassName());
                // This creates the service if it is missing, so the lookup below never gives null.
                service(cls.asSubclass(Service.class));
                SERVICES.get(cls).withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks the row of cls in the Launcher and builds the activity it starts. */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, launchIntent(cls)).setup().get();
    }
}
