/*
 * Holds one rectangular answer region in image coordinates, filled from a TestGraphicalOptionsDTO
 * by bind, plus whether the user got it right and where a wrong tap landed.
 */
package com.application.xeropan.tests.view;

import com.application.xeropan.core.XLog;
import com.application.xeropan.models.tests.TestGraphicalOptionsDTO;

public class TestType13Item {

    int width;
    int height;

    int startX;
    int startY;

    int endX;
    int endY;

    /**
     * TestType13DrawerView.showUserAnswers treats 1 as correct; any other value counts as wrong.
     */
    int checked;

    /**
     * Written by TestType13DrawerView.wrongGuess in view pixels and read by
     * wrongGuessForUserAnswer; 0 until then.
     */
    int userGuessX;
    int userGuessY;

    public TestType13Item() {

        checked = 0;//unchecked
    }

    public void bind(TestGraphicalOptionsDTO item) {

        this.startX = item.getStartX();
        this.startY = item.getStartY();
        this.endX = item.getEndX();
        this.endY = item.getEndY();

        // Sizes are absolute differences, so corners given in either order yield a non-negative
        // size.
        this.width  = Math.abs(startX - endX);
        this.height = Math.abs(startY - endY);

        XLog.i("TestType13ListItem", "text: " + item.getText());
        XLog.i("TestType13ListItem", "startX: " + startX);
        XLog.i("TestType13ListItem", "startY: " + startY);
        XLog.i("TestType13ListItem", "endX: " + endX);
        XLog.i("TestType13ListItem", "endY: " + endY);
        XLog.i("TestType13ListItem", "width: " + width);
        XLog.i("TestType13ListItem", "height: " + height);
        XLog.i("TestType13ListItem", "--------------------------");
    }
    /**
     * Clamps the region into the image and recomputes its size; height is the first argument.
     * Example: startX -10, endX 90 becomes startX 0, width 90.
     */
    public void correctingCoordinates(int imageHeight, int imageWidth) {
        if(this.startX < 0) {this.startX = 0; this.width  = Math.abs(this.startX - this.endX);}
        if(this.startY < 0) {this.startY = 0; this.height  = Math.abs(this.startY - this.endY);}
        if(this.endX > imageWidth) {this.endX = imageWidth; this.width  = Math.abs(this.startX - this.endX);}
        if(this.endY > imageHeight) {this.endY = imageHeight; this.height  = Math.abs(this.startY - this.endY);}
    }

    public int getChecked() {
        return checked;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public int getHeight() {
        return height;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return width;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
