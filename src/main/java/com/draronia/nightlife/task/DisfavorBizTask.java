/*
 * Removes one business from the collected list through the data provider in the background. A new
 * NoneType is returned so success can be told apart from failure, whose result stays null.
 */
package com.draronia.nightlife.task;

import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.NoneType;

public class DisfavorBizTask extends AbstractTask<NoneType> {

  private Biz mBiz;
  
  public DisfavorBizTask(TaskListener<NoneType> listener, Biz biz) {
    super(listener);
    mBiz = biz;
  }

  @Override
  protected NoneType doExecute() throws Exception {
    AbApplication.getInstance().getDataProvider().uncollectBiz(mBiz.getId());
    return new NoneType();
  }

}
