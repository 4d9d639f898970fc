/*
 * Empty Event subclass that holds no data, so its type is the whole signal.
 */
package com.application.xeropan.core.event;

public class OnBoardingLessonFinishedEvent extends Event {
}
