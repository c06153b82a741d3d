package com.valmetro.paint;

import android.graphics.Path;

/**
 * This class just holds the color, stroke width and path of a drawn stroke.
 */
public class StrokePath {
    public int color;
    public int width;
    public Path path;

    public StrokePath(int _color, int _width, Path _path) {
        color = _color;
        width = _width;
        path = _path;
    }
}
