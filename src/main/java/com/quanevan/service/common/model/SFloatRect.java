/*
 * Plain float rectangle: x and y plus width and height.
 */
package com.quanevan.service.common.model;

public class SFloatRect {
    public float x;
    public float y;
    public float width;
    public float height;
}
