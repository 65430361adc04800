package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static entry points that start activities through LifecycleHelper.
 */
public final class ActivityLauncher {

    public static void launchIntent(Activity activity, Intent intent) {
        // The reset comes before runTask on every launch path.
        LifecycleHelper.reset();
        LifecycleHelper.runTask(activity, new StartActivityTask(activity, intent));
    }

    /**
     * Launches an activity given the name of the class, resolved relative to the app's package. If the class extends Activity, then this will start
     * the activity. Otherwise, its runIntent() methods are invoked with the parent Activity as their one parameter.
     *
     * @param activity the parent activity.
     * @param actClassName the class name, relative to the app's package.
     * @param actionName the 'action' name, used for tracking.
     */
    public static void launchActivityByName(Activity activity, String actClassName, String actionName) {
        // The name is resolved relative to the package, so "Foo" becomes "<package>.Foo".
        String fullClassName = activity.getPackageName() + "." + actClassName;
        try {
            Class<?> cls;
            cls = Class.forName(fullClassName);
            if (Activity.class.isAssignableFrom(cls)) {
                Intent intent = new Intent(activity, cls);
                // CLEAR_TOP reuses an existing instance of the target and drops the activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LifecycleHelper.reset();
                LifecycleHelper.runTask(activity, new StartActivityTask(activity, intent));
            } else {
                // Needs an accessible no-argument constructor; otherwise the exception is
                // swallowed and nothing happens.
                Object customActivity = cls.newInstance();

                Method[] methods = cls.getDeclaredMethods();
                for (Method method : methods) {
                    // Every declared method named runIntent is invoked, so overloads each run once
                    // with the activity as their argument.
                    if (method.getName().equals("runIntent")) {
                        try {
                            method.invoke(customActivity, activity); // attempt to run
                            // Tracked only when invoke does not throw.
                            AnalyticsHelper.trackScreenView(actionName);
                        } catch (InvocationTargetException ignored) {
                        }
                    }
                }
            }
        } catch (ClassNotFoundException cnfe) {
            Log.w("ActivityLauncher", "Unknown class '" + fullClassName + "' for '"
                    + actionName + "' activity.");
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
