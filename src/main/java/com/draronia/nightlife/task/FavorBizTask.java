/*
 * Adds a business to the collected list unless the data provider already holds it.
 */
package com.draronia.nightlife.task;

import com.draronia.android.apps.aiguang.error.ExistException;
import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.NoneType;

public class FavorBizTask extends AbstractTask<NoneType>{

  private Biz mBiz;
  
  public FavorBizTask(TaskListener<NoneType> listener, Biz biz) {
    super(listener);
    mBiz = biz;
  }

  @Override
  protected NoneType doExecute() throws Exception {

    if(AbApplication.getInstance().getDataProvider().isBizCollected(mBiz.getId())){
      // AbstractTask catches this ExistException and passes it to the listener as the completion
      // exception, with a null result.
      throw new ExistException("该商户已收藏");
    }
    
    AbApplication.getInstance().getDataProvider().collectBiz(mBiz);
    return new NoneType();
  }

}
