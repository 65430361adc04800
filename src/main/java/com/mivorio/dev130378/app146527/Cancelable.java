/*
 * Contract for work that can be cancelled, reporting the outcome as a boolean.
 */
package com.mivorio.dev130378.app146527;

public abstract interface Cancelable
{
  public abstract boolean cancel(boolean mayInterruptIfRunning);
}
