/*
 * Reports whether external storage is mounted by comparing the state string from Environment with
 * MEDIA_MOUNTED.
 */
package com.galmeto.gangganghao.utils;

import android.os.Environment;

/**
 * 判断是否有Sd卡的工具类
 */
public class HasSdcard {

    public static boolean hasSdcard() {

        String state = Environment.getExternalStorageState();

        // Any other state, including mounted read-only or removed, returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
