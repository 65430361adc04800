/*
 * Saves a copy of the model's history as XML, in the form HistoryReader parses, replacing the
 * whole file each time. The list is copied under the model's data lock, so the slow file writing
 * happens without holding the lock. An IOException only skips this save.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the model's history to its private XML file, oldest record first; runs on the model's
 * executor.
 */
final class HistoryWriter implements Runnable {
    /**
     * Names shared with HistoryReader; changing one breaks reading files written before.
     */
    static final String TAG_RECORDS = "historical-records";
    static final String TAG_RECORD = "historical-record";
    static final String ATTRIBUTE_ACTIVITY = "activity";
    static final String ATTRIBUTE_TIME = "time";
    static final String ATTRIBUTE_WEIGHT = "weight";

    private final ActivityChooserModel model;

    HistoryWriter(ActivityChooserModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        final List<HistoricalRecord> records;
        synchronized (model.dataLock) {
            // The copy keeps the serializer from seeing the list change while other threads add
            // records.
            records = new ArrayList<HistoricalRecord>(model.historyRecords);
        }
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE without append truncates the old file, so the file always holds the
            // full list.
            out = model.context.openFileOutput(model.fileName, Context.MODE_PRIVATE);
            final XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, TAG_RECORDS);
            for (HistoricalRecord record : records) {
                serializer.startTag(null, TAG_RECORD);
                // flattenToString gives the "package/class" form that unflattenFromString reads
                // back.
                serializer.attribute(null, ATTRIBUTE_ACTIVITY, record.activity.flattenToString());
                serializer.attribute(null, ATTRIBUTE_TIME, String.valueOf(record.time));
                // Written with String.valueOf so that Float.parseFloat in the reader gives back
                // the same value.
                serializer.attribute(null, ATTRIBUTE_WEIGHT, String.valueOf(record.weight));
                serializer.endTag(null, TAG_RECORD);
            }
            serializer.endTag(null, TAG_RECORDS);
            serializer.endDocument();
        } catch (IOException e) {
            // The history is kept in memory; the next choice writes it again.
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
