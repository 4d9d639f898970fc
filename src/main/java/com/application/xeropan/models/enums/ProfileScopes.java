/*
 * Turns Scopes constants into lists of their string names, either from any set a caller passes or
 * from fixed presets.
 */
package com.application.xeropan.models.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProfileScopes {

    /**
     * Keeps argument order and duplicates, and with no arguments returns an empty, modifiable
     * ArrayList.
     */
    public static List<String> getForCustomScopes(Scopes... scopes) {
        List<String> listScopes = new ArrayList<>();

        for (Scopes scope : scopes)
            listScopes.add(scope.getScopeName());

        return listScopes;
    }

    /**
     * Collections.singletonList and Arrays.asList return fixed-size lists, so a caller that adds
     * to a preset gets UnsupportedOperationException, unlike with the custom builder's list.
     */
    public static List<String> getForAvatars() {
        return Collections.singletonList(Scopes.AVATARS.getScopeName());
    }

    public static List<String> getForLanguageProgress() {
        return Collections.singletonList(Scopes.LANGUAGE_PROGRESS.getScopeName());
    }

    public static List<String> getForLeague() {
        return Collections.singletonList(Scopes.LEAGUE.getScopeName());
    }

    /**
     * Gives three scopes in this order: "user", "my_results", "statistics". The RESULTS string
     * differs from its constant name.
     */
    public static List<String> getForProfileProgress() {
        return Arrays.asList(
                Scopes.USER.getScopeName(),
                Scopes.RESULTS.getScopeName(),
                Scopes.STATISTICS.getScopeName()
        );
    }

    public static List<String> getForSimpleUser() {
        return Collections.singletonList(Scopes.USER.getScopeName());
    }

    public enum Scopes {
        USER("user"),
        LEAGUE("league"),
        FRIENDS("friends"),
        RESULTS("my_results"),
        STATISTICS("statistics"),
        LANGUAGE_PROGRESS("language_progress"),
        AVATARS("avatars");

        private String scopeName;

        Scopes(String scopeName) {
            this.scopeName = scopeName;
        }

        public String getScopeName() {
            return scopeName;
        }
    }
}
