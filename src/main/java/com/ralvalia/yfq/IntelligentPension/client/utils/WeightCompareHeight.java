/*
 * Classifies a person's weight against an ideal weight derived from height, and their height
 * against fixed bounds. It returns three strings: the weight label, the height label and a hex
 * colour. A sex of 0 uses one formula and one set of bounds, and any other value uses the other.
 * The colour is first set by the weight check and can then be overwritten by the height check.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

public class WeightCompareHeight {
	public static String[] getRatio(int sex,float weight, float height) {
		String[] result=new String[3];
		if(sex==0){ 
			// Ideal weight for sex 0. For example, height 165 gives (165-105)*0.92 = 55.2, so a
			// weight below 49.68 counts as thin and a weight above 60.72 counts as heavy.
			float m_Weight = (float) ((height - 105) * 0.92);
			if (weight < m_Weight * 0.9) {
				result[0]="偏瘦";
				result[2]="#c9c9c9";
			} else if (weight > m_Weight * 1.1) {
				result[0]="偏胖";
				result[2]="#f00000";
			} else {
				result[0]="正常";
				result[2]="#000000";
			}

			if (height < 150) {
				result[1]="偏矮";
			} else if (height > 170) {
				result[1]="偏高";				
			} else {
				result[1]="正常";
				result[2]="#000000";
			}
		}else{
			// For example, height 170 gives (170-100)*0.9 = 63, so the thin limit is 56.7 and the
			// heavy limit is 69.3.
			float m_Weight = (float) ((height - 100) * 0.9);
			if (weight < m_Weight * 0.9) {
				result[0]="偏瘦";
				result[2]="#c9c9c9";
			} else if (weight > m_Weight * 1.1) {
				result[0]="偏胖";
				result[2]="#f00000";
			} else {
				result[0]="正常";
				result[2]="#000000";
			}
			
			if (height < 160) {
				result[1]="偏矮";
				result[2]="#c9c9c9";
			} else if (height > 180) {
				result[1]="偏高";
				result[2]="#f00000";
			} else {
				result[1]="正常";
				result[2]="#000000";
			}
			
		}
	
		return result;
	}
}
