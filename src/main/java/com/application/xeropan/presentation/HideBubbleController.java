/*
 * Declares no methods, so implementing it only gives a class this type.
 */
package com.application.xeropan.presentation;

public interface HideBubbleController {
}
