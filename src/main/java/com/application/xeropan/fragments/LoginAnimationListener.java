/*
 * A marker interface with no methods; implementing it adds no behaviour.
 */
package com.application.xeropan.fragments;

public interface LoginAnimationListener {
}
