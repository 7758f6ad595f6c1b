/*
 * Shows a short Toast whose text is chosen by the exception's type, after printing the exception
 * to standard error.
 */
package com.draronia.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.LocationException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/** 
 * 最基础的信息提示操作 
 */  
public class NotificationsUtil {  
    // 使用系统带的Toast进行显示信息  
    public static void ToastReasonForFailure(Context c, Exception ex) {  
    	System.err.println("网络异常："+ex.toString());
        // Both socket checks come before the general IOException one, and all three show the same
        // network-check message.
        if (ex instanceof SocketTimeoutException) {  
            Toast.makeText(c, "请检查网络，连接网络，享受生活", Toast.LENGTH_SHORT).show();  
        } else if (ex instanceof SocketException) {  
            Toast.makeText(c, "请检查网络，连接网络，享受生活", Toast.LENGTH_SHORT).show();  
        } else if (ex instanceof IOException) {  
            Toast.makeText(c, "请检查网络，连接网络，享受生活", Toast.LENGTH_SHORT).show();  
        } else if (ex instanceof LocationException) {  
            Toast.makeText(c, ex.getMessage(), Toast.LENGTH_SHORT).show();  
        } else if (ex instanceof AiguangException) {  
            Toast.makeText(c, (ex.getMessage() == null) ? "无效请求"  
                    : ex.getMessage(), Toast.LENGTH_SHORT).show();  
        } else {  
            Toast.makeText(c, "请求异常，请重试!", Toast.LENGTH_SHORT).show();  
        }  
    }  
}
