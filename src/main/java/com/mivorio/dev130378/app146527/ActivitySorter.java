package com.mivorio.dev130378.app146527;

import java.util.List;

/**
 * Orders the chooser's activities by their history records.
 */
public interface ActivitySorter {
	/**
	 * Reorders activities in place, since nothing is returned, using the weights from
	 * historicalRecords.
	 */
	public abstract void sort(List<ActivityResolveInfo> activities, List<HistoricalRecord> historicalRecords);
}
