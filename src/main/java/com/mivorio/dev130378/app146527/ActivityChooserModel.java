package com.mivorio.dev130378.app146527;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One shared model per history file name, holding the activities that resolve the intent and a
 * bounded history of choices.
 */
class ActivityChooserModel extends DataSetObservable {

    static final String TAG = ActivityChooserModel.class.getSimpleName();

    private static final Object LOCK = new Object();

    private static final Map<String, ActivityChooserModel> instances
            = new HashMap<String, ActivityChooserModel>();

    /**
     * A single thread keeps history reads and writes for all models in submission order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    final Object dataLock = new Object();

    private final List<ActivityResolveInfo> activities = new ArrayList<ActivityResolveInfo>();

    final List<HistoricalRecord> historyRecords = new ArrayList<HistoricalRecord>();

    private ChooseListener chooseListener;
    private ActivitySorter activitySorter = new ChooserWeightSorter(this);

    private Intent intent;

    /**
     * Maximum number of history records kept; older ones are trimmed first.
     */
    private int historySize = 50;

    private boolean historyReadPending = true;

    final Handler handler = new Handler();

    boolean historyDirty = true;
    private boolean historyRead = false;

    final Context context;
    final String fileName;

    /**
     * Returns the {@link ActivityChooserModel} backed by the appropriate file.
     *
     * @param context the context to use
     * @param fileName the file from which to load the history
     * @return The model.
     */
    public static ActivityChooserModel getInstance(final Context context,
                                                   final String fileName) {

        synchronized(LOCK) {

            // Keyed by the raw name passed in, before any ".xml" suffix is added.
            ActivityChooserModel dataModel = instances.get(fileName);
            if (dataModel == null) {
                dataModel = new ActivityChooserModel(context, fileName);
                instances.put(fileName, dataModel);
            }

            synchronized (dataModel.dataLock) {
                // Schedules a history read at most once until a write sets historyReadPending
                // again; an empty file name marks history as read without touching disk.
                if (dataModel.historyReadPending && dataModel.historyDirty) {
                    dataModel.historyReadPending = false;
                    dataModel.historyRead = true;

                    if (!TextUtils.isEmpty(dataModel.fileName)) {
                        executor.execute(new HistoryReader(dataModel));
                    }
                }
            }

            return dataModel;

        }

    }

    /**
     * Constructor.
     *
     * @param context The {@link Context} to use.
     * @param fileName The file where the history is kept.
     */
    private ActivityChooserModel(final Context context, final String fileName) {
        this.context = context.getApplicationContext();

        // Adds ".xml" to non-empty names that lack it; a null or empty name is kept as is and
        // disables persistence.
        if (!TextUtils.isEmpty(fileName) && !fileName.endsWith(".xml")) {
            this.fileName = fileName + ".xml";
        } else {
            this.fileName = fileName;
        }
    }

    /**
     * Adds to historical records the given record.
     *
     * @param historicalRecord The activity to add to the historical
     *         records.
     * @return True if the historical record was added.
     */
    private boolean addHistoricalRecord(final HistoricalRecord historicalRecord) {
        synchronized (dataLock) {
            final boolean added = historyRecords.add(historicalRecord);
            if (added) {
                historyDirty = true;
                trimHistory();

                synchronized (dataLock) {
                    // A write before any read would overwrite the file, so this fails fast.
                    if (!historyRead) {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    if (historyDirty) {

                        historyDirty = false;
                        historyReadPending = true;
                        // The write is queued on the same executor after any pending read, so it
                        // runs after that read.
                        if (!TextUtils.isEmpty(fileName)) {
                            executor.execute(new HistoryWriter(this));
                        }

                    }
                }

                notifyPersister();

            }
            return added;
        }
    }

    /**
     * Notifies that the dataset has changed.
     */
    final void notifyPersister() {

        synchronized (dataLock) {
            // Nothing is reported while no activities are resolved.
            if (activitySorter != null && !activities.isEmpty()) {
                activitySorter.sort(activities, Collections.unmodifiableList(historyRecords));
                notifyChanged();
            }
        }

    }

    /**
     * Ensures that the size of the history records list does not exceed
     * {@link #historySize}.
     */
    final void trimHistory() {
        final List<HistoricalRecord> historicalRecords = historyRecords;
        // Count to drop from the front. Example: 53 records with a limit of 50 removes the 3
        // oldest.
        final int P = (historicalRecords.size() - historySize);

        if (P > 0) {
            historyDirty = true;
            for (int i = 0; i < P; i++) {
                historicalRecords.remove(0);
            }
        }
    }

    /**
     * Returns the number of activities in this model.
     *
     * @return The number of activities.
     */
    public final int getActivityCount() {
        synchronized (dataLock) {
            return activities.size();
        }
    }

    /**
     * Returns the index of an activity in this model.
     *
     * @param activity The activity for which to get an index.
     * @return The index.
     */
    public final int getActivityIndex(ResolveInfo activity) {
        // Unlike most methods this reads without dataLock, and it matches by reference identity
        // rather than equals.
        final List<ActivityResolveInfo> activities = this.activities;
        final int N = activities.size();

        for (int i = 0; i < N; i++) {
            ActivityResolveInfo currentActivity = activities.get(i);
            if (currentActivity.info == activity) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns an activity at a given index.
     *
     * @param index The activity index.
     * @return The activity.
     *
     * @see #getActivityIndex(android.content.pm.ResolveInfo)
     */
    public final ResolveInfo getActivity(final int index) {
        synchronized (dataLock) {
            return activities.get(index).info;
        }
    }

    /**
     * Sets the intent for which to choose a activity.
     * <p>
     * <strong>Note:</strong> Clients must set the intent before getting the activity count
     * or choosing an activity.
     * </p>
     *
     * @param newIntent The intent.
     */
    public final void setIntent(final Intent newIntent) {
        synchronized (dataLock) {
            // Compared by reference, so an equal but different Intent still triggers a full
            // re-query.
            if (intent != newIntent) {
                intent = newIntent;
                activities.clear();
                if (intent != null) {

                    final PackageManager pm = context.getPackageManager();

                    final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
                    final int N = resolveInfos.size();

                    for (int i = 0; i < N; i++) {
                        final ResolveInfo resolveInfo = resolveInfos.get(i);
                        activities.add(new ActivityResolveInfo(ActivityChooserModel.this, resolveInfo));
                    }

                    notifyPersister();

                } else {
                    notifyChanged();
                }
            }
        }
    }

    /**
     * Sets the listener that gets notified when a activity is chosen.
     *
     * @param listener The listener to be notified.
     */
    public final void setChooseListener(ChooseListener listener) {
        this.chooseListener = listener;
    }

    /**
     * Chooses a activity to handle the current intent. This will result in
     * adding a historical record for that action and construct intent with
     * its component name set.
     *
     * @param index The index of the activity to choose.
     * @return An {@link Intent} for launching the activity or null.
     *
     * @see #setIntent(android.content.Intent)
     * @see #setChooseListener(ChooseListener)
     * @see ChooseListener#shouldAbort()
     */
    public final Intent chooseActivity(final int index) {

        // Throws IndexOutOfBoundsException for a bad index; setIntent must have been called first.
        final ActivityResolveInfo chosenActivity = activities.get(index);

        final ComponentName chosenName = new ComponentName(chosenActivity.info.activityInfo.packageName,
                chosenActivity.info.activityInfo.name);

        Intent choiceIntent = new Intent(intent);
        choiceIntent.setComponent(chosenName);

        if (chooseListener != null) {
            // A true result aborts the choice: null is returned and no history record is added.
            if (chooseListener.shouldAbort()) {
                return null;
            }
        }

        final HistoricalRecord historicalRecord = new HistoricalRecord(chosenName,
                System.currentTimeMillis(), 1.0f);
        addHistoricalRecord(historicalRecord);

        return choiceIntent;
    }

    /**
     * Returns the default activity to use for handling the current intent.
     *
     * @return The default activity, <code>null</code> if no activity is available.
     *
     * @see #setDefaultActivity(int)
     */
    public final ResolveInfo getDefaultActivity() {
        synchronized (dataLock) {
            if (!activities.isEmpty()) {
                return activities.get(0).info;
            }
        }
        return null;
    }

    /**
     * Sets the default activity to use for handling the current intent.
     * <p>
     * <strong>Note:</strong> Calling this method will result in adding a
     * historical record to the data model.
     * </p>
     *
     * @param index The index of the activity to set as default.
     *
     * @see #getDefaultActivity()
     */
    public final void setDefaultActivity(final int index) {
        final ActivityResolveInfo newDefaultActivity = activities.get(index);
        // Throws on an empty list, so the null branch below only covers a stored null element.
        final ActivityResolveInfo oldDefaultActivity = activities.get(0);

        final float weight;
        if (oldDefaultActivity != null) {
            // Promote the activity above the current default one.
            weight = oldDefaultActivity.weight - newDefaultActivity.weight
                    + 5.0f;
        } else {
            weight = 1.0f;
        }

        final ComponentName defaultName =
                new ComponentName(newDefaultActivity.info.activityInfo.packageName,
                        newDefaultActivity.info.activityInfo.name);

        final HistoricalRecord historicalRecord = new HistoricalRecord(defaultName,
                System.currentTimeMillis(), weight);
        addHistoricalRecord(historicalRecord);

    }

}
