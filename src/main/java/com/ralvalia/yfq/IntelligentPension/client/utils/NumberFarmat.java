/*
 * Rounds floats to one decimal and pads integers to two digits.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFarmat
{
    /**
     * 保留一位小数数点
     */
    public static float formatFloat(float f)
    {
        // new BigDecimal(float) keeps the exact binary value, so 2.25f gives 2.3 but 2.35f (stored
        // as 2.34999…) gives 2.3.
        BigDecimal b = new BigDecimal(f);  
        String f2 =b.setScale(1,BigDecimal.ROUND_HALF_UP)+""; 
        float f3 = Float.parseFloat(f2);
        return f3;
    }
    
    public static String formatNum(Object i)
    {
        // Pads to at least two digits: 5 gives "05", 123 gives "123"; a non-Number argument throws
        // IllegalArgumentException.
        DecimalFormat df = new DecimalFormat("00"); 
        return df.format(i);
    }
}
