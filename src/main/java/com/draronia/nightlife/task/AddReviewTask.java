/*
 * Publishes a review of one business through HttpService and returns the upload result to the
 * listener.
 */
package com.draronia.nightlife.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.nightlife.types.RetUserUpload;

public class AddReviewTask extends AbstractTask<RetUserUpload>{

  private String mBid, mPrice, mContent, mGirlRating, mRating;
  
  public AddReviewTask(TaskListener<RetUserUpload> listener, 
      String bid, String price, String content, String rating, String girlRating) {
    super(listener);
    mBid = bid;
    mPrice = price;
    mContent = content;
    mGirlRating = girlRating;
    mRating = rating;
  }

  @Override
  protected RetUserUpload doExecute() throws Exception {
    // The girl rating is passed before the overall rating here, the reverse of the constructor's
    // parameter order.
    return new HttpService().publishReview("", mBid, mPrice, mContent, mGirlRating, mRating);
  }

}
