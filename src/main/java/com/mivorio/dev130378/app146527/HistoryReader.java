/*
 * Loads the records saved by HistoryWriter from the model's private file and puts them at the
 * front of the model's in-memory history, under its data lock. It reads only a file whose first
 * element is the records tag, and it takes record elements at any depth below it. Records whose
 * activity cannot be read are dropped. A parse error ends reading but keeps the records read
 * before it.
 */
package com.mivorio.dev130378.app146527;

import android.content.ComponentName;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the model's XML history file on the model's executor; the records go before any made
 * since, and the weights are recomputed on the main thread.
 */
final class HistoryReader implements Runnable {
    private final ActivityChooserModel model;

    HistoryReader(ActivityChooserModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        final List<HistoricalRecord> read = new ArrayList<HistoricalRecord>();
        FileInputStream in;
        try {
            in = model.context.openFileInput(model.fileName);
        } catch (FileNotFoundException e) {
            // Nothing is merged and no notification is posted.
            return; // no history yet
        }
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int type = parser.next();
            // Skips the XML declaration, comments and whitespace before the first element.
            while (type != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG)
                type = parser.next();
            if (type != XmlPullParser.START_TAG || !HistoryWriter.TAG_RECORDS.equals(parser.getName()))
                return; // not a history file
            for (type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !HistoryWriter.TAG_RECORD.equals(parser.getName()))
                    continue;
                final String activity = parser.getAttributeValue(null, HistoryWriter.ATTRIBUTE_ACTIVITY);
                final String time = parser.getAttributeValue(null, HistoryWriter.ATTRIBUTE_TIME);
                final String weight = parser.getAttributeValue(null, HistoryWriter.ATTRIBUTE_WEIGHT);
                // A missing time or weight attribute makes parsing throw a RuntimeException, which
                // is caught below and ends the read.
                final HistoricalRecord record = new HistoricalRecord(ComponentName.unflattenFromString(activity),
                        Long.parseLong(time), Float.parseFloat(weight));
                // unflattenFromString gives null for a string without a '/' separator, so such a
                // record is dropped.
                if (record.activity != null) read.add(record);
            }
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            // A damaged file: keep what was read before the damage.
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        if (read.isEmpty()) return;
        synchronized (model.dataLock) {
            // Index 0 puts the file's older records ahead of any choices made in memory since
            // loading started, keeping the list oldest first.
            model.historyRecords.addAll(0, read);
            model.trimHistory();
        }
        model.handler.post(new Runnable() {
            @Override
            public void run() {
                model.notifyPersister();
            }
        });
    }
}
