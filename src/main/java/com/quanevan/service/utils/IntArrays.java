/*
 * Boxes each int into a new Integer array of the same length.
 */
package com.quanevan.service.utils;

public class IntArrays
{
    public static Integer[] toIntegerArray(int[] origin)
    {
        // Null input gives null rather than an empty array.
        if (origin == null)
            return null;
        Integer[] target = new Integer[origin.length];
        for(int i =0,length =origin.length;i<length;i++)
        {
            target[i] = origin[i];
        }

        return target;
    }
}
