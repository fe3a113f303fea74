package com.belbenor.jilianshe.utils;

import android.util.Log;

/**
 * All three methods log at error priority and differ only in their tag.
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
}
