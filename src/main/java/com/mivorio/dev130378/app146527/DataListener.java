package com.mivorio.dev130378.app146527;

/**
 * Base of ExtendedDelegate and ExtendedListener; no caller needs a member of it.
 */
public interface DataListener {
}
