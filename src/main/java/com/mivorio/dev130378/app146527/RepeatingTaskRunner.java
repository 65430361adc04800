/*
 * Runs the owner's task and then reposts itself through the owner's handler after intervalMs,
 * stopping once the owner's task is null.
 */
package com.mivorio.dev130378.app146527;

final class RepeatingTaskRunner
  implements Runnable
{
  final RepeatingTask owner;

  RepeatingTaskRunner(RepeatingTask owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    if (this.owner.task != null)
    {
      this.owner.task.run();
      this.owner.handler.postDelayed(this.owner.tick, this.owner.intervalMs);
    }
  }
}
