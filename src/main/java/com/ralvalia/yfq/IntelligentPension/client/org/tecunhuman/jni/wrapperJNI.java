/*
 * Static native entry points that create, free and run a native SoundStretch, identified by a long
 * pointer. SoundStretch is the Java wrapper that calls them.
 */
package com.ralvalia.yfq.IntelligentPension.client.org.tecunhuman.jni;

/**
 * 变声功能的JNI本地方法声明。
 * 不用直接操作本文件内的函数，建议通过封装的方式访问，
 * 具体的封装参考AndroidJNI.java
 **/
class wrapperJNI {
  public final static native long new_SoundStretch();
  public final static native void delete_SoundStretch(long jarg1);
  public final static native void SoundStretch_process(long jarg1, SoundStretch jarg1_, String jarg2, String jarg3, float jarg4, float jarg5, float jarg6);
}
