/*
 * Contract for a component that can be started and asked whether it is active.
 */
package com.mivorio.dev130378.app146527;

public abstract interface Controllable
{
  public abstract boolean isActive();

  public abstract void start();
}
