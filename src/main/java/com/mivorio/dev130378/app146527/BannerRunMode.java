package com.mivorio.dev130378.app146527;

/**
 * Points at which a pending action is run.
 */
public enum BannerRunMode
{
	/**
	 * The order of constants is ordinal order; reordering it would change any ordinal comparison.
	 */
	RUN_BEFORE_SHOWING,
	RUN_AFTER_SHOWING,
	RUN_ON_CLOSED,
	RUN_ON_CLOSED_OR_FAILED,
	HANDLED_BY_SUBCLASS
}
