/*
 * Container for chat bot lesson groups with a level and a skeleton flag, read by Gson from JSON
 * and cloneable.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatBotGroupsDTO extends DTO implements Cloneable{

    @SerializedName("lesson_groups")
    protected List<ChatBotGroupDTO> chatbotGroups = new ArrayList<>();

    /**
     * Has no annotation, so its JSON key is the field name itself.
     */
    protected boolean isSkeleton;

    protected int level;

    public ChatBotGroupsDTO() {
    }

    /**
     * super.clone already copies every field shallowly, and the setters reassign the same values.
     * The clone therefore shares the same chatbotGroups list, so any change to that list shows in
     * both objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ChatBotGroupsDTO chatBotGroupsDTOClone = (ChatBotGroupsDTO) super.clone();
        chatBotGroupsDTOClone.setSkeleton(isSkeleton);
        chatBotGroupsDTOClone.setChatbotGroups(chatbotGroups);
        chatBotGroupsDTOClone.setLevel(level);
        chatBotGroupsDTOClone.setId(id);
        return chatBotGroupsDTOClone;
    }

    public List<ChatBotGroupDTO> getChatbotGroups() {
        return chatbotGroups;
    }

    public int getLevel() {
        return level;
    }

    public boolean isSkeleton() {
        return isSkeleton;
    }

    public void setChatbotGroups(List<ChatBotGroupDTO> chatbotGroups) {
        this.chatbotGroups = chatbotGroups;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSkeleton(boolean skeleton) {
        isSkeleton = skeleton;
    }
}
