package com.mivorio.dev130378.app146527;

/**
 * Asked before a chosen activity is recorded and returned; true aborts the choice.
 */
interface ChooseListener {
    /**
     * Returning false lets the choice go on to be recorded and returned.
     */
    boolean shouldAbort();
}
