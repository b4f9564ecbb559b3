package com.android.launcher3;

/** How a bitmap is drawn: offset, corner radius, flips, rotation and quality. */
public class RenderOptions {
    public int left;
    public int top;
    public float radius;
    public boolean flipX;
    public boolean flipY;
    public int rotation;
    public int quality;
}
