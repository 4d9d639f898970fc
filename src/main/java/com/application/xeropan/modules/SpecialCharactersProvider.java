/*
 * Maps a learned-language code to the accented letters and punctuation for that language. The
 * lists are built once in the constructor and handed out by code lookup.
 */
package com.application.xeropan.modules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class SpecialCharactersProvider {

    private final List<Character> germanCharacters;
    private final List<Character> frenchCharacters;
    private final List<Character> spanishCharacters;

    /**
     * Matching is exact and case-sensitive. de, es and fr return the stored list itself, so
     * callers must not modify it. A null code or any other value, such as DE, gets a fresh empty
     * list.
     */
    public List<Character> getByLearnedLanguageCode(String code){
        if(code == null)
            return new ArrayList<>();

        switch (code){
            case "de":
                return germanCharacters;
            case "es":
                return spanishCharacters;
            case "fr":
                return frenchCharacters;
            default:
                return new ArrayList<>();
        }
    }

    public SpecialCharactersProvider(){
        germanCharacters = new ArrayList<>(Arrays.asList('ä','ö','ü','ß'));
        frenchCharacters = new ArrayList<>(Arrays.asList('à','â','ä','æ','ç','é','è','ê','ë','ï','î','ô','œ','ù','û'));
        spanishCharacters = new ArrayList<>(Arrays.asList('á', 'é', 'í', 'ñ', 'ó', 'ú', 'ü','¿','¡'));
    }
}
