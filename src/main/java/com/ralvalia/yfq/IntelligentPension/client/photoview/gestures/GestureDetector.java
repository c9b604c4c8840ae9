/*
 * Contract for a detector that consumes touch events, reports gestures to a listener, and tells
 * whether a scale is in progress.
 */
package com.ralvalia.yfq.IntelligentPension.client.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

}
