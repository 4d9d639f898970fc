/*
 * Declares what lesson display code can read from a lesson: identity and presentation fields,
 * results and progress counts, subscription and payment state, chatbot and friend data, assignment
 * and status details, and skeleton and seen flags. Subscription state is the one value a caller
 * can also change.
 */
package com.application.xeropan.models.viewmodel;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.models.dto.AlliableFriends;
import com.application.xeropan.models.dto.ChatBotDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.StatusDetailsDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.SubscriptionState;

import java.util.List;

public interface LessonVM {

    int getId();
    String getName();
    String getIcon();
    String getLabel();
    String getTitle();
    String getCoverImage();
    String getPortraitCoverImage();
    boolean hasVideo();
    int getLevel();
    int getIndicatorNumber();
    LessonType getLessonType();
    String getReadTime();

    int getBestResultPercentage();
    int getBestResult();
    int getOldResult();

    int getExpressionLessonId();

    int getTestsNumber();
    int getSuccessTests();
    int getStars();

    SubscriptionState getSubscriptionState();
    /**
     * The only setter in the interface, so subscription state is the single field a holder of this
     * view can change.
     */
    void setSubscriptionState(SubscriptionState subscriptionState);
    SubscriptionState getSubscriptionStateWithoutProState();

    PaymentStatus getPaymentStatus();

    boolean showChatbotTooltip();
    ChatBotDTO getChatbot();
    boolean isSpeakBotExpressionLearner();

    AlliableFriends getAlliableFriends();
    List<FriendDTO> getFriends();

    boolean containsSpecificExpressionLearner(int id);

    boolean isSkeleton();

    boolean seenBefore();

    StatusDetailsDTO getStatusDetails();
    AssignmentDTO getAssignment();
}
