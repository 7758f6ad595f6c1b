/*
 * Runs doExecute through UserTask's hooks and reports to an optional TaskListener, passing the
 * listener itself as caller. The hooks are final, so subclasses supply only doExecute. Any
 * exception it throws is caught and stored, and completion then gets a null result with that
 * exception.
 */
package com.draronia.nightlife.task;

import com.draronia.common.utils.UserTask;

public abstract class AbstractTask<T> extends UserTask<Void, Void, T>{

  private Exception mException;
  
  private TaskListener<T> mListener;
  
  public AbstractTask(TaskListener<T> listener) {
    mListener = listener;
  }
  
  @Override
  protected final T doInBackground(Void... params) {
    T result = null;
    try {
      result = doExecute();
    } catch (Exception e) {
      mException = e;
    }
    return result;
  }
  
  @Override
  protected final void onPreExecute() {
    if (mListener != null) {
      mListener.onTaskStart(mListener);
    }
  }

  @Override
  protected final void onPostExecute(T result) {
    if (mListener != null) {
      mListener.onTaskComplete(mListener, result, mException);
    }
  }
  
  protected abstract T doExecute() throws Exception;
  
}
