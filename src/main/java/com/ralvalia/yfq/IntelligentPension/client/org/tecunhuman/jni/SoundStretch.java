/*
 * Java handle for a native sound-stretch object. It stores the native pointer and whether this
 * wrapper owns it, and forwards process calls to wrapperJNI.
 */
package com.ralvalia.yfq.IntelligentPension.client.org.tecunhuman.jni;

public class SoundStretch {
  /**
   * Native address, or 0 once delete has run.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected SoundStretch(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SoundStretch obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Frees native memory only when owned, then zeroes the pointer. Repeat calls, including the one
   * from finalize, do nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        wrapperJNI.delete_SoundStretch(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SoundStretch() {
    this(wrapperJNI.new_SoundStretch(), true);
  }

  public void process(String inFilename, String outFilename, float tempoDelta, float pitchDelta, float rateDelta) {
    wrapperJNI.SoundStretch_process(swigCPtr, this, inFilename, outFilename, tempoDelta, pitchDelta, rateDelta);
  }

}
