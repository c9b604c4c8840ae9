/*
 * Plays a 100 ms half-turn rotation on a view, used to flip an indicator between two states.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.view.View;
import android.view.animation.RotateAnimation;

/**
 * 产品专用功能集合。
 * 
 */
public class Functions {

    /**
     * 旋转图片特效
     * 
     * @param img 要旋转的视图
     * @param ischecked 当前状态，决定旋转的起止角度
     */
    public static void rotateImage(View img, boolean ischecked) {
        if (img != null) {
            // The pivot is half of the current pixel size, so on a view that has not been laid out
            // yet (width and height 0) it rotates about the top-left corner.
            double auchorW = img.getWidth() / 2.0;
            double auchorH = img.getHeight() / 2.0;

            float startDegree = 0;
            float finishDegree = 0;

            // Checked turns from 180 to 360 degrees and unchecked from 0 to 180, so calls that
            // alternate the state keep the image turning the same way.
            if (ischecked) {
                startDegree = 180;
                finishDegree = 360;
            }
            else {
                startDegree = 0;
                finishDegree = 180;
            }

            RotateAnimation rotateAnimation = new RotateAnimation(startDegree, finishDegree,
                                                  (float)auchorW, (float)auchorH);
            rotateAnimation.setDuration(100);
            // Keeps the end angle after the animation finishes instead of snapping back to the
            // start.
            rotateAnimation.setFillAfter(true);
            img.startAnimation(rotateAnimation);
        }
    }
}
