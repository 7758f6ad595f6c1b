/*
 * Collects a contact and a feedback message, sends them off the main thread, and closes the screen
 * when the send succeeds. The submit button set in onCreate calls uploadFeedback. That method
 * checks the content, starts FeedbackTask with {contact, content} and shows the shared progress
 * dialog. FeedbackTask.onPostExecute dismisses and drops that dialog, then either finishes the
 * activity with a success toast or stays open with a failure toast.
 */
package com.draronia.nightlife.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.app.Env;

public class FeedbackActivity extends BaseActivity {
    private ProgressDialog mProgressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setRootViewBackground(R.drawable.ic_bg_activity);
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFeedback();
            }
        }, "提交");
    }

    private void uploadFeedback() {
        EditText contactEdit = (EditText) findViewById(R.id.feedback_contact_way);
        EditText contentEdit = (EditText) findViewById(R.id.feedback_content);
        String contact = contactEdit.getEditableText().toString();
        String content = contentEdit.getEditableText().toString();
        
        // Only empty content stops the upload; an empty contact is sent as is.
        if((content == null) || (content.length() == 0)){
            Env.getUiToolkit().showToast(R.string.send_feedback_null_content);
            return;
        }
        
        FeedbackTask feedbackTask = new FeedbackTask();
        // The upload starts before the dialog is shown. The dialog is built once and shown again
        // for a submit after the user cancelled it.
        feedbackTask.execute(new String[]{contact,content});
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(true); 
            mProgressDialog.setMessage(getText(R.string.sending_feedback));
        }
        mProgressDialog.show();
    }
    
    private class FeedbackTask extends AsyncTask<String, Void, Boolean>{ 
        @Override
        protected Boolean doInBackground(String... params) {
            // Any exception from the request leaves result false, so onPostExecute shows the
            // failure toast.
            boolean result = false;
            try{
                HttpService httpService  = new HttpService();
                // The params order matches the array built in uploadFeedback: index 0 is the
                // contact, index 1 is the content.
                result = httpService.feedback(FeedbackActivity.this, params[0], params[1]);
            } catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(mProgressDialog != null){
                mProgressDialog.dismiss();
                // Nulling the field makes uploadFeedback build a new dialog for the next submit.
                mProgressDialog = null;
            }
            if(result){    
                FeedbackActivity.this.finish();
                Env.getUiToolkit().showToast(R.string.send_feedback_ok);
            }else{                
                Env.getUiToolkit().showToast(R.string.send_feedback_failed);
            }
        }
    }
}
