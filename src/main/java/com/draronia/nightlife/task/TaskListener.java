/*
 * Callbacks from AbstractTask, which passes the listener itself as caller; a failed task completes
 * with a null result and the exception.
 */
package com.draronia.nightlife.task;

public interface TaskListener<T>{

  void onTaskStart(TaskListener<T> caller);
  
  void onTaskComplete(TaskListener<T> caller, T result, Exception exception);
}
