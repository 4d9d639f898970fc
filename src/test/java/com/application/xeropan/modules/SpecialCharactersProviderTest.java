/*
 * Checks that the provider, built through its generated singleton accessor on the Robolectric
 * application, offers ß for the learned language "de" and an empty collection for "en".
 */
package com.application.xeropan.modules;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialCharactersProviderTest {

    @Test
    public void givesTheKeysOfTheLearnedLanguage() {
        SpecialCharactersProvider provider = SpecialCharactersProvider_.getInstance_(RuntimeEnvironment.getApplication());
        assertTrue(provider.getByLearnedLanguageCode("de").contains('ß'));
        // The result for a language with no extra keys must be an empty collection, not null,
        // because isEmpty is called on it directly.
        assertTrue(provider.getByLearnedLanguageCode("en").isEmpty());
    }
}
