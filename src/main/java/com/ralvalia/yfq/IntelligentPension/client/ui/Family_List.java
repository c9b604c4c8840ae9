/*
 * Keeps one list of strings for the whole process.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the families asked for in this session (EditFamilyActivity adds each one as it
 * sends it, before the server answers).
 */
public class Family_List {

	/**
	 * getList returns this same list, not a copy, so every caller sees what the others add.
	 */
	private static final List<String> list = new ArrayList<String>();

	public static List<String> getList() {
		return list;
	}
}
