/*
 * Lazily created singleton whose one method unboxes an Integer and returns the given default when
 * the Integer is null.
 */
package com.meldatro.andr.lib.common;

/**
 * Int类型公共处理类
 */
public class IntUtil {

    private static IntUtil intUtil;

    private IntUtil() {

    }

    /**
     * Synchronized, so concurrent first calls create just one instance.
     */
    public static synchronized IntUtil getInstance() {
        if (intUtil == null) {
            intUtil = new IntUtil();
        }
        return intUtil;
    }

    public int getIntFromInteger(Integer sou, int defaultValue) {
        int returnValue = defaultValue;
        if (sou != null) {
            returnValue = sou.intValue();
        }
        return returnValue;
    }


}
