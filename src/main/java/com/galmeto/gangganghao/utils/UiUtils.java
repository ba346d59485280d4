/*
 * Shows and hides one shared loading ProgressDialog and shows short toasts. startnet puts a new
 * dialog in the static field pd on every call, and endnet dismisses whichever dialog pd last held,
 * so the two calls are meant to be made in pairs.
 */
package com.galmeto.gangganghao.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UiUtils {
    private static ProgressDialog pd;
    public static void startnet(Context content) {
        // An earlier dialog is dismissed only if it belongs to this same activity; one owned by
        // another context is simply replaced in pd without being dismissed.
        if (pd != null && pd.getOwnerActivity() == content) pd.dismiss();
        pd = new ProgressDialog(content);
        if (content instanceof Activity) pd.setOwnerActivity((Activity) content);
        pd.setProgressStyle(2);
        // 设置ProgressDialog 点击外部区域时不取消
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载中......");
        pd.show();
    }

    public static void endnet() {
        if (pd != null) pd.dismiss();// 获取验证码失败时也会调用，此前可能没有显示过
    }

    /**
     * 描述：显示Toast(短时间).
     */
    public static void ShowToast(Context context,String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
