/*
 * Describes a league: when the competition ends, the last-week position, the top users, previous
 * champions and the user's own entry. The constructor sets only the user and the top users; the
 * other three fields come from JSON parsing or from setters.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeagueDTO extends DTO {
    @SerializedName("competition_ends")
    protected int competitionEnds;

    /**
     * Kept as the String from display_last_week_position, not parsed into a number.
     */
    @SerializedName("display_last_week_position")
    protected String lastWeekPosition;

    @SerializedName("top_users")
    protected List<UserDTO> topUsers;

    @SerializedName("previous_champions")
    protected List<UserDTO> previousChampions;

    /**
     * user has no SerializedName, unlike the other fields.
     */
    protected UserDTO user;

    /**
     * After this call, competitionEnds stays 0 and lastWeekPosition and previousChampions stay
     * null.
     */
    public LeagueDTO(UserDTO user, List<UserDTO> topUsers) {
        this.user = user;
        this.topUsers = topUsers;
    }

    public int getCompetitionEnds() {
        return competitionEnds;
    }

    public String getLastWeekPosition() {
        return lastWeekPosition;
    }

    public List<UserDTO> getPreviousChampions() {
        return previousChampions;
    }

    public List<UserDTO> getTopUsers() {
        return topUsers;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setCompetitionEnds(int newDay) {
        this.competitionEnds = newDay;
    }

    public void setLastWeekPosition(String lastWeekPosition) {
        this.lastWeekPosition = lastWeekPosition;
    }

    public void setPreviousChampions(List<UserDTO> previousChampions) {
        this.previousChampions = previousChampions;
    }

    public void setTopUsers(List<UserDTO> topUsers) {
        this.topUsers = topUsers;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }
}
