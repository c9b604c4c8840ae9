package com.ralvalia.yfq.IntelligentPension.client.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the families set up in this session (EditFamilyActivity adds each new one; the
 * family page lists them).
 */
public class Family_List {

	private static final List<String> list = new ArrayList<String>();

	public static List<String> getList() {
		return list;
	}
}
