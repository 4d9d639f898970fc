/*
 * Callback that receives the clicked character as a String through onCharacterClicked.
 */
package com.application.xeropan.interfaces;

public interface CharacterClickCallback {
    void onCharacterClicked(String character);
}
