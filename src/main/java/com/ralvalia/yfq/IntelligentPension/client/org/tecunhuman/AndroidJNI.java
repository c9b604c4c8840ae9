/*
 * Holds one process-wide SoundStretch instance, created when this class is first loaded.
 */
package com.ralvalia.yfq.IntelligentPension.client.org.tecunhuman;

import com.ralvalia.yfq.IntelligentPension.client.org.tecunhuman.jni.SoundStretch;

public class AndroidJNI {
	public static final SoundStretch soundStretch = new SoundStretch();
}
