/*
 * Generic contract whose refreshData receives a List of the element type T.
 */
package com.application.xeropan.interfaces;

import java.util.List;

public interface ILessonAdapter<T> {
    void refreshData(List<T> model);
}
