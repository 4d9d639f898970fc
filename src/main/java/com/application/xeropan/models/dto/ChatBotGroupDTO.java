package com.application.xeropan.models.dto;

/**
 * A group of chat bot lessons: a titled lesson section, as the chat-bot list shows its groups
 * through the lesson adapter.
 */
public class ChatBotGroupDTO extends LessonGroupDTO {

    private boolean isSkeleton;

    public void setSkeleton(boolean isSkeleton) {
        this.isSkeleton = isSkeleton;
    }
}
