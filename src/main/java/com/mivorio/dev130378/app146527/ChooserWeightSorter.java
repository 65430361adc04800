package com.mivorio.dev130378.app146527;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scores chooser items by history: each package's weight is the sum of its history weights,
 * discounted by 0.95 per step from the newest entry, and the list is then sorted.
 */
final class ChooserWeightSorter implements ActivitySorter
{
	final ActivityChooserModel model;
	/**
	 * Reused by every sort and cleared at its start; maps a package name to its item.
	 */
	private final Map< String, ActivityResolveInfo > weightsByPackage;
	
	ChooserWeightSorter(
		final ActivityChooserModel model )
	{
		this.model = model;
		weightsByPackage = new HashMap< String, ActivityResolveInfo >();
	}
	
	/**
	 * Sorts the caller's list in place by the items' natural order, after rewriting each item's
	 * weight field.
	 */
	@Override
	public final void sort(
		final List< ActivityResolveInfo > weights,
		final List< HistoricalRecord > history )
	{
		// Get the cached list.
		final Map< String, ActivityResolveInfo > cache = weightsByPackage;
		
		// Clear out the old list.
		cache.clear();
		
		// Reset all of the weights to zero.
		final int weightCount = weights.size();
		// Every weight is reset to zero first so scores from an earlier parse do not carry over;
		// items with the same package name replace each other in the map.
		for ( int i = 0; i < weightCount; i++ )
		{
			final ActivityResolveInfo current = weights.get( i );
			current.weight = 0.0f;
			cache.put( current.info.activityInfo.packageName, current );
		}
		
		// Add the weights for each activity to the cache, newest first.
		final int historySize = history.size();
		float weight = 1.0f;
		// The history is walked from its end, treating the last entry as the newest; entries for
		// unknown packages are skipped and do not use up a decay step.
		for ( int i = historySize - 1; i >= 0; i-- )
		{
			final HistoricalRecord current = history.get( i );
			// Matched by package only, so history for any activity of a package counts toward the
			// one item kept for it.
			final ActivityResolveInfo cachedWeight = cache
				.get( current.activity.getPackageName() );
			// If we have a cached weight for this package, add the weight for
			// this record to the cache.
			if ( cachedWeight != null )
			{
				// A record's own weight is scaled by the decay reached so far.
				cachedWeight.weight += current.weight * weight;
				// Example: three matching entries of weight 1 add 1.0, 0.95 and 0.9025, for a
				// total of 2.8525.
				weight *= 0.95f;
			}
		}
		
		// Sort the list.
		Collections.sort( weights );
	}
}
