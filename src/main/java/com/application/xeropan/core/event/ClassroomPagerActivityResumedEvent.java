/*
 * Empty Event subclass with no fields; receivers can only react to its type.
 */
package com.application.xeropan.core.event;

public class ClassroomPagerActivityResumedEvent extends Event {
}
