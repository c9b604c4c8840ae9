/*
 * Turns five level codes into resolved color values, one per recognised code.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.content.Context;

import com.ralvalia.yfq.IntelligentPension.client.R;

import java.util.ArrayList;
import java.util.List;

public class MakeColor {
	
	/**
	 * Level 1 maps to index 0, level 2 to index 1 and level 3 to index 2.
	 */
	static  int[] COLORS = new int[] {
		R.color.vordiplom_1,
		R.color.vordiplom_3,
		R.color.vordiplom_5
	};
	
	/**
	 * Reads exactly indexes 0 to 4, so values needs at least five entries or get throws
	 * IndexOutOfBoundsException; a null entry throws NullPointerException when unboxed for ==. A
	 * code other than 1, 2 or 3 adds nothing, so the result can be shorter than five. Example:
	 * [1,3,0,2,2] gives the colors for COLORS[0], COLORS[2], COLORS[1] and COLORS[1], four
	 * entries.
	 */
	public static ArrayList<Integer> getColors(Context c,List<Integer> values ){
		ArrayList<Integer> ColorList = new ArrayList<>();

		if(values.get(0) == 1){
			ColorList.add(c.getResources().getColor(COLORS[0]));
		}
		else if(values.get(0) == 2){
			ColorList.add(c.getResources().getColor(COLORS[1]));
		}
		else if(values.get(0) == 3){
			ColorList.add(c.getResources().getColor(COLORS[2]));
		}
		
		if(values.get(1) == 1){
			ColorList.add(c.getResources().getColor(COLORS[0]));
		}
		else if(values.get(1) == 2){
			ColorList.add(c.getResources().getColor(COLORS[1]));
		}
		else if(values.get(1) == 3){
			ColorList.add(c.getResources().getColor(COLORS[2]));
		}
		
		if(values.get(2) == 1){
			ColorList.add(c.getResources().getColor(COLORS[0]));
		}
		else if(values.get(2) == 2){
			ColorList.add(c.getResources().getColor(COLORS[1]));
		}
		else if(values.get(2) == 3){
			ColorList.add(c.getResources().getColor(COLORS[2]));
		}
			
		if(values.get(3) == 1){
			ColorList.add(c.getResources().getColor(COLORS[0]));
		}
		else if(values.get(3) == 2){
			ColorList.add(c.getResources().getColor(COLORS[1]));
		}
		else if(values.get(3) == 3){
			ColorList.add(c.getResources().getColor(COLORS[2]));
		}
		if(values.get(4) == 1){
			ColorList.add(c.getResources().getColor(COLORS[0]));
		}
		else if(values.get(4) == 2){
			ColorList.add(c.getResources().getColor(COLORS[1]));
		}
		else if(values.get(4) == 3){
			ColorList.add(c.getResources().getColor(COLORS[2]));
		}
	
		return ColorList;
		
	}
}
