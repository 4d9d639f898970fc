package com.application.xeropan.utils.tutorial;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * What a tutorial mask points at: its centre and bounds in window coordinates.
 */
public interface Target {

    Point getPoint();

    Rect getRect();

    View getView();
}
