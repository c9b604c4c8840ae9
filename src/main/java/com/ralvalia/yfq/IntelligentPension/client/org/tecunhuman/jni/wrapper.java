/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralvalia.yfq.IntelligentPension.client.org.tecunhuman.jni;

public class wrapper {}
