package com.mivorio.dev130378.app146527;

/**
 * Progress of a playlist store or expander task.
 */
enum TaskState
{
  /**
   * Declaration order fixes each ordinal, so reordering changes ordinal() and compareTo results.
   */
  PENDING,
  RUNNING,
  DONE,
  CANCELLED,
  ERROR
}
