/*
 * Avatar record read from JSON that implements AvatarVM: id, image URL, type, name and a selection
 * state. The locked and selected checks are both derived from state, and setSelected switches
 * between the two unlocked states.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.AvatarVM;

import com.google.gson.annotations.SerializedName;

public class AvatarDTO extends DTO implements AvatarVM {

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("avatar_type")
    private Type type;

    private String name;
    private State state;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public State getState() {
        return state;
    }

    /**
     * Requires a non-null state; if the JSON carried no state, this call throws
     * NullPointerException.
     */
    @Override
    public boolean isLocked(){
        return state.equals(State.LOCKED);
    }

    @Override
    public boolean isSelected(){
        return state.equals(State.SELECTED);
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Maps true to SELECTED and false to SELECTABLE, so it never yields LOCKED. Calling it on a
     * locked avatar makes that avatar selectable.
     */
    @Override
    public void setSelected(boolean isSelected){
        this.state = isSelected ? State.SELECTED : State.SELECTABLE;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {

        @SerializedName("profile")
        PROFILE,

        @SerializedName("test")
        TEST
    }

    /**
     * The lower-case JSON values selected, selectable and locked map to these constants through
     * the annotations.
     */
    public enum State {

        @SerializedName("selected")
        SELECTED,

        @SerializedName("selectable")
        SELECTABLE,

        @SerializedName("locked")
        LOCKED
    }
}
