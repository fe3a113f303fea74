/*
 * Computes an image height for a 16:9 or 4:3 shape from a width. The ratio is first rounded to two
 * decimals (9/16 gives 0.56, 3/4 gives 0.75), and the product is then truncated by intValue.
 */
package com.belbenor.jilianshe.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PicSizeUtils {


    public static int fixHeightTo169(int width){
        int height;
        BigDecimal bigDecimal9 = new BigDecimal(9);

        BigDecimal bigDecimal16 = new BigDecimal(16);

        BigDecimal division = bigDecimal9.divide(bigDecimal16,2, RoundingMode.HALF_UP);

        BigDecimal bigDecimalWidth = new BigDecimal(width);


        // Example: width 1080 gives 1080 × 0.56 = 604.8, truncated to 604. With 4:3 the same width
        // gives 810.
        height = bigDecimalWidth.multiply(division).intValue();
        return  height;

    }

    public static int fixHeightTo43(int width){
        int height;
        BigDecimal bigDecimal3 = new BigDecimal(3);

        BigDecimal bigDecimal4 = new BigDecimal(4);

        BigDecimal division = bigDecimal3.divide(bigDecimal4,2, RoundingMode.HALF_UP);

        BigDecimal bigDecimalWidth = new BigDecimal(width);


        height = bigDecimalWidth.multiply(division).intValue();
        return  height;

    }

}
