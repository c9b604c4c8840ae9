/*
 * Exposes a permission name as a string constant for code to reference.
 */
package com.ralvalia.yfq.IntelligentPension.client;

public final class Manifest { 




public static final class permission { 
public static final String INTERNAL_SYSTEM_WINDOW="android.permission.INTERNAL_SYSTEM_WINDOW";
}




}
