package com.application.xeropan.models;

/**
 * A row of the profile's challenge list.
 */
public class ChallengeListItemVM {

    private String name;

    public ChallengeListItemVM(String name) {
        this.name = name;
    }
}
