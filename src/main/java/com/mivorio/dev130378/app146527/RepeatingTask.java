/*
 * Holds a task, a Handler on the constructing thread, and a tick runnable that reruns the task
 * every intervalMs, 500 by default.
 */
package com.mivorio.dev130378.app146527;

import android.os.Handler;

public final class RepeatingTask
{
  Handler handler;
  int intervalMs = 500;
  boolean running;
  Runnable task;
  Runnable tick;

  public RepeatingTask(Runnable task)
  {
    // With a null task, tick stays null and nothing repeats.
    if (task != null)
    {
      this.task = task;
      this.tick = new RepeatingTaskRunner(this);
    }
    this.handler = new Handler();
  }
}
