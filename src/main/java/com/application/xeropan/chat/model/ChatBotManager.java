/*
 * Tracks the state of one chatbot lesson in a single shared instance: the lesson, its goals,
 * progress, learned expressions, a text-to-speech character count and the speaking speed. init
 * must run first to load the lesson's goals and register a controller. Earning goals and setting
 * progress then notify every registered controller. Callers can also check in advance whether a
 * message's goals and progress would complete the lesson.
 */
package com.application.xeropan.chat.model;

import com.application.xeropan.models.dto.ChatBotGoalDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.tests.LessonSettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ChatBotManager {

    /**
     * A lesson counts as goal-complete only when exactly this many goals are reached, and
     * progress-complete only at exactly this percentage.
     */
    public static int COMPLETED_GOAL_COUNT = 3;
    public static int COMPLETED_PERCENTAGE = 100;

    protected int level;
    protected LessonDTO lesson;
    /**
     * Holds the lesson chatbot's own goal list, not a copy, so marking a goal reached also changes
     * the lesson's goal objects. It is null after clear, and stays null until init finds a
     * chatbot.
     */
    protected List<ChatBotGoalDTO> earnedGoals;
    protected List<ExpressionDTO> learnedExpressions = new ArrayList<>();
    protected List<ChatbotController> controllers = new ArrayList<>();
    private LessonSettingsManager lessonSettingsManager;
    private ChatBotSpeed speedOverride;

    private int progress = 0;
    private int ttsCharacterCount = 0;

    /**
     * Deduplicates by expression text only: a second call with the same word keeps the first
     * translation and ignores the new one.
     */
    public void addLearnedExpression(String word, String translatedWord) {
        boolean isAlreadyExists = false;

        for(ExpressionDTO dto: learnedExpressions) {
            if(dto.getExpression().equals(word)) {
                isAlreadyExists = true;
                break;
            }
        }

        if(!isAlreadyExists) {
            learnedExpressions.add(new ExpressionDTO(new ExpressionDTO.ExpressionDTOBuilder().expression(word).translatedExpression(translatedWord)));
        }
    }

    /**
     * Returns true only when the tag names a goal that exists and is not reached yet, that is,
     * when earning it now would count.
     */
    public boolean checkGoalEarn(String tag) {
        for(int i=0; i<earnedGoals.size(); i++) {
            if(earnedGoals.get(i).getTag().equals(tag) && !earnedGoals.get(i).isReached())
                return true;
        }

        return false;
    }

    /**
     * Learned expressions, the level and the text-to-speech count survive this call; init resets
     * the count separately.
     */
    public void clear() {
        this.lesson = null;
        this.earnedGoals = null;
        this.controllers.clear();
        this.progress = 0;
        this.speedOverride = null;
        this.lessonSettingsManager = null;
    }

    /**
     * Marks only the first unreached goal with this tag and tells every controller. Returns false
     * when nothing changed, so an already reached tag does not notify again. Requires earnedGoals
     * to be loaded.
     */
    public boolean earnGoal(String tag) {

        for(int i=0; i<earnedGoals.size(); i++) {
            if(earnedGoals.get(i).getTag().equals(tag) && !earnedGoals.get(i).isReached()) {
                earnedGoals.get(i).setReached(true);

                if(controllers.size() > 0) {
                    for(ChatbotController ctrl: controllers) {
                        ctrl.onGoalEarned(tag);
                    }
                }

                return true;
            }
        }

        return false;
    }

    public boolean earnGoals(List<String> tags) {
        boolean result = false;

        for(String tag: tags) {
            // The non-short-circuit |= makes every tag get earned even after one has succeeded;
            // the result is true if any tag was newly earned.
            result |= earnGoal(tag);
        }

        return result;
    }

    /**
     * When a settings manager is set, it takes precedence and setChatBotSpeakSpeed is ignored: its
     * own override wins, otherwise the speed follows the user level and the lesson's content
     * language. Without a settings manager, a stored override wins over that level-based default.
     */
    public ChatBotSpeed getChatBotSpeakSpeed() {
        if (lessonSettingsManager == null) {
            return speedOverride == null ? ChatBotSpeed.valueForLevel(level, lesson.getLessonContentLanguageId()) : speedOverride;
        }

        return lessonSettingsManager.getChatbotSpeedOverride() != null ? lessonSettingsManager.getChatbotSpeedOverride() : ChatBotSpeed.valueForLevel(level, lesson.getLessonContentLanguageId());
    }

    public int getCompletionCount(List<String> tags) {
        int result = 0;

        if(tags != null && tags.size() != 0) {
            for(String tag: tags) {
                result += checkGoalEarn(tag) ? 1 : 0;
            }
        }

        return result;
    }

    public int getEarnedGoalsCount() {
        int result = 0;

        for(int i=0; i<earnedGoals.size(); i++) {
            result += earnedGoals.get(i).isReached() ? 1 : 0;
        }

        return result;
    }

    public List<String> getEarnedKeys() {
        List<String> result = new ArrayList<>();

        if(earnedGoals != null) {
            for(int i=0; i<earnedGoals.size(); i++) {
                if(earnedGoals.get(i).isReached()) {
                    result.add(earnedGoals.get(i).getTag());
                }
            }
        }

        return result;
    }

    public void init(int userLevel, LessonDTO currentLesson, ChatbotController controller) {
        clear();

        this.level = userLevel;
        this.lesson = currentLesson;

        this.ttsCharacterCount = 0;

        if(currentLesson != null && currentLesson.getChatbot() != null) {
            this.earnedGoals = currentLesson.getChatbot().getGoals();
        }

        registerController(controller);
    }

    /**
     * Adds the goals already reached to those the tags would newly earn, and compares the total to
     * the target exactly. With 2 goals reached and tags [a] where a is unreached, 2 + 1 = 3 gives
     * true. A repeated unreached tag counts twice, so [a, a] gives 4 and false.
     */
    public boolean isCompletionWillReach(List<String> tags) {
        if(tags == null || tags.size() == 0)
            return false;

        int result = 0;

        result += getEarnedGoalsCount();
        result += getCompletionCount(tags);

        return result == COMPLETED_GOAL_COUNT;
    }

    public void setChatBotSpeakSpeed(ChatBotSpeed override) {
        if (lessonSettingsManager == null) {
            speedOverride = override;
        }
    }

    public void setProgression(int newValue) {
        this.progress = newValue;

        if(controllers.size() > 0) {
            for(ChatbotController ctrl: controllers) {
                ctrl.onProgressUpdated(newValue);
            }
        }
    }

    public void addTTSCharacters(int characterCount) {
        this.ttsCharacterCount += characterCount;
    }

    public List<ChatBotGoalDTO> getEarnedGoals() {
        return earnedGoals;
    }

    public List<ExpressionDTO> getLearnedExpressions() {
        return learnedExpressions;
    }

    public LessonDTO getLesson() {
        return lesson;
    }

    public int getMaxGoals() {
        return earnedGoals.size();
    }

    public int getProgress() {
        return progress;
    }

    public int getTTSCharacterCount() {
        return ttsCharacterCount;
    }

    public boolean isCompletionAndAllEarningsWillHappen(ChatMessageDTO newMessage) {
        return isCompletionWillReach(newMessage.getEarnedGoals()) && isProgressionWillComplete(newMessage.getProgress());
    }

    public boolean isGoalsCompleted() {
        return getEarnedGoalsCount() == COMPLETED_GOAL_COUNT;
    }

    public boolean isProgressionCompleted() {
        return progress == COMPLETED_PERCENTAGE;
    }

    public boolean isProgressionWillComplete(int newValue) {
        return newValue == COMPLETED_PERCENTAGE;
    }

    public void registerController(ChatbotController controller) {
        controllers.add(controller);
    }

    public void reset() {
        this.progress = 0;
    }

    public void setLessonSettingsManager(LessonSettingsManager lcm) {
        this.lessonSettingsManager = lcm;
    }

    public void unregisterController(ChatbotController controller) {
        controllers.remove(controller);
    }

    public interface ChatbotController {
        void onGoalEarned(String tag);

        void onProgressUpdated(int newProgress);
    }
}
