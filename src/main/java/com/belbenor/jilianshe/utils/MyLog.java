package com.belbenor.jilianshe.utils;

import android.util.Log;

/**
 * All methods log at error priority. h, d and c differ only in their tag; logErrorC logs like c.
 */
public class MyLog {


    public  static void h(String Content){
        Log.e("MyLogh",Content);
    }
    public  static void d(String Content){
        Log.e("MyLogd",Content);
    }
    public  static void c(String Content){
        Log.e("MyLogc",Content);
    }
    public  static void logErrorC(String Content){
        c(Content);
    }
}
