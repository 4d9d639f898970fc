/*
 * Data-free Event subclass whose class alone identifies the signal it sends.
 */
package com.application.xeropan.core.event;

public class ShowExpressionCardTutorialEvent extends Event {
}
