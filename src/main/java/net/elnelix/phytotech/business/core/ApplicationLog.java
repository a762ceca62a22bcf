/*
 * Static logging facade that sends every message to android.util.Log under one fixed tag, with a
 * plain and a Throwable variant for each level.
 */
package net.elnelix.phytotech.business.core;

import android.util.Log;

public class ApplicationLog {
    private static String TAG = "HealingRequest";
    /**
     * Private so the class is used only through its static methods.
     */
    private ApplicationLog(){
    }

    public static void d(String msg){
        Log.d(TAG, messageWrapper(msg));
    }

    public static void d(String msg, Throwable e){
        Log.d(TAG, messageWrapper(msg), e);
    }

    public static void e(String msg){
        Log.e(TAG, messageWrapper(msg));
    }

    public static void e(String msg, Throwable e){
        Log.e(TAG, messageWrapper(msg), e);
    }

    public static void i(String msg){
        Log.i(TAG, messageWrapper(msg));
    }

    public static void i(String msg, Throwable e){
        Log.i(TAG, messageWrapper(msg), e);
    }

    public static void v(String msg){
        Log.v(TAG, messageWrapper(msg));
    }

    public static void v(String msg, Throwable e){
        Log.v(TAG, messageWrapper(msg), e);
    }

    public static void w(String msg){
        Log.w(TAG, messageWrapper(msg));
    }

    public static void w(String msg, Throwable e){
        Log.w(TAG, messageWrapper(msg), e);
    }

    public static void wtf(String msg){
        Log.wtf(TAG, messageWrapper(msg));
    }

    public static void wtf(String msg, Throwable e){
        Log.wtf(TAG, messageWrapper(msg), e);
    }

    /**
     * Returns the message unchanged. Every method routes through it, so a prefix or format added
     * here would apply to all levels at once.
     */
    private static String messageWrapper(String msg){
        return msg;
    }
}
