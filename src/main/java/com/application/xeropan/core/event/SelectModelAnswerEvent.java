/*
 * Event carrying one ChatHelpTextModel, set in the constructor and returned by getModelAnswer; the
 * model is stored as passed, including null.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.chat.model.ChatHelpTextModel;

public class SelectModelAnswerEvent extends Event {

    private ChatHelpTextModel modelAnswer;

    public SelectModelAnswerEvent(ChatHelpTextModel modelAnswer) {
        this.modelAnswer = modelAnswer;
    }

    public ChatHelpTextModel getModelAnswer() {
        return modelAnswer;
    }
}
