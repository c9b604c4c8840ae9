/*
 * Gives the display size in pixels through a lazily created singleton whose constructor reads the
 * application's DisplayMetrics once into static fields, and looks up the status bar height on each
 * request through reflection.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.util.DisplayMetrics;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

import java.lang.reflect.Field;

/**
 * 获取屏幕信息的实例
 */
public class ScreenSize {
    // 屏幕宽度(像素)
    private static int width = 0;
    // 屏幕高度(像素)
    private static int height = 0;
    //状态栏高度
    private static int statubar = 0;

    // 单例
    private static ScreenSize mInstance = null;

    // 私有构造函数
    private ScreenSize() {
        // 获取屏幕信息
        DisplayMetrics dm = TLApplication.getInstance().getResources().getDisplayMetrics();
        // Width and height are read only when the instance is first created, so later calls keep
        // returning those numbers.
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    // 获取单例
    public static ScreenSize getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenSize();
        }
        return mInstance;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public int getStatubar() {
        try {
            // Reads the resource id of status_bar_height by reflection from the platform's
            // internal dimen class, then converts it to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statubar = TLApplication.getInstance().getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            // On any failure the method returns the last stored value, which is 0 if no lookup has
            // yet succeeded.
            e1.printStackTrace();
        }
        return statubar;
    }

}
