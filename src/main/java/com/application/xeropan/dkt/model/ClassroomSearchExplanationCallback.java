/*
 * A single callback for a click on a classroom search error explanation.
 */
package com.application.xeropan.dkt.model;

public interface ClassroomSearchExplanationCallback {
    void onSearchClassroomErrorExplanationClicked();
}
