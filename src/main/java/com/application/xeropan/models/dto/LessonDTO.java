/*
 * LessonDTO holds one lesson as Gson decodes it from JSON, where each @SerializedName gives the
 * snake_case key for its field. It also carries values that client code sets through its
 * constructors and setters. Views read it through the LessonVM interface. Its list fields start as
 * empty ArrayLists, so a response that leaves out a key gives an empty list rather than null. Most
 * members only store and return a value. The derived ones are getLabel, which falls back from the
 * lesson's own label to its chatbot's label, and getSkillRewardProgresses, which joins the user's
 * skill points with this lesson's skill rewards.
 */
package com.application.xeropan.models.dto;

import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.content.ContentTextModel;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.views.LessonCardView;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LessonDTO extends DTO implements LessonVM {

    /**
     * Int counters such as this one stay 0 when their JSON key is missing, because Gson leaves an
     * absent primitive field at its Java default.
     */
    @SerializedName("expressions_number")
    private int expressionsNumber;
    @SerializedName("tests_number")
    private int testsNumber;
    private int position;
    private int stars;
    @SerializedName("success_tests_count")
    private int successTests;
    /**
     * Decoded from min_star_count and returned by getRequiredStarsToOpen.
     */
    @SerializedName("min_star_count")
    private int requiredStarsToOpen;
    /**
     * No setter exists for this field, so only deserialization can fill it. getCoverImageWideRect
     * returns null when it was never sent.
     */
    private String coverImageWideRect;

    private int level;
    private String status;
    private String name;
    @SerializedName("lesson_type")
    private LessonType lessonType;
    @SerializedName("payment_status")
    private PaymentStatus paymentStatus;
    private PricingDTO pricing;

    @SerializedName("monster_info")
    private MonsterInfoDTO monsterInfo;


    /**
     * Reads isSampleLesson, which is declared further down. Java lets a method use a field
     * wherever the field is declared in the class.
     */
    public boolean isSampleLesson() {
        return isSampleLesson;
    }

    @SerializedName("icon")
    private String icon;

    /**
     * Starts empty so callers can iterate without a null check. setExpressions can still replace
     * it with any list, including null.
     */
    private List<ExpressionDTO> expressions = new ArrayList<>();

    /**
     * getContentsAppended iterates this list. It must not be null when that method runs.
     */
    private List<ContentTextModel> contents = new ArrayList<>();
    private List<ContentAssetModel> assets = new ArrayList<>();

    private List<TestDTO> tests = new ArrayList<>();
    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("cover_image_rect")
    private String coverImageRect;

    @SerializedName("cover_image_portrait")
    private String coverImagePortrait;

    @SerializedName("expression_tests")
    private List<TestDTO> expressionTests = new ArrayList<>();

    /**
     * Has no access modifier, so classes in the same package can read and write it directly as
     * well as through the accessors.
     */
    @SerializedName("grammar_references")
    List<GrammarReferenceDTO> grammarReferences = new ArrayList<>();

    /**
     * getTitle reads this field. The (CardType, String) constructor stores its text in name
     * instead, so for such cards getName returns that text and getTitle returns null.
     */
    @SerializedName("title")
    protected String title;
    private Date date;

    @SerializedName("avatar_url_for_test")
    protected String professorAvatarUrl;
    protected String label;
    protected String hint;
    /**
     * Set by the boolean constructor or setSkeleton and read through isSkeleton(). It is never
     * derived from the other fields.
     */
    protected boolean isSkeleton;
    private boolean isSampleLesson;
    @SerializedName("tag_name")
    private String tagName;

    /**
     * Serves as the second source for getLabel when the lesson's own label is null or empty.
     */
    private ChatBotDTO chatbot;
    /**
     * Has no initializer, unlike the other lists, so getFriends returns null until setFriends or
     * deserialization fills it.
     */
    private List<FriendDTO> friends;

    @SerializedName("read_time")
    private String readTime;

    @SerializedName("lesson_number")
    private int indicatorNumber;

    /**
     * Starts at -1 rather than the int default of 0. getOldResult keeps returning -1 until
     * setOldResult or deserialization writes a value.
     */
    protected int oldResult = -1;

    @Override
    public int getOldResult() {
        return oldResult;
    }

    /**
     * Joins the text of each content item in list order with no separator. Example: texts "Hi "
     * and "there" give "Hi there", and an empty list gives "". A null text adds the four
     * characters "null", since StringBuilder.append does that for a null String. A null list makes
     * the for-each throw NullPointerException.
     */
    public String getContentsAppended() {
        StringBuilder sb = new StringBuilder();
        for (ContentTextModel content : contents) {
            sb.append(content.getText());
        }
        return sb.toString();
    }

    /**
     * Builds five progress entries, always in the order writing, reading, speaking, listening,
     * vocabulary. Each entry pairs the user's level, current-level points, next-level points and
     * total points for one skill, taken from skillPointDTO, with this lesson's reward for the same
     * skill and that skill's label from resources. skillPointDTO and each of its five skill
     * objects must be non-null, or the call throws NullPointerException. The list comes from
     * Arrays.asList, so it has a fixed size and add or remove throws
     * UnsupportedOperationException.
     */
    public List<ProgressChangeVM> getSkillRewardProgresses(SkillPointDTO skillPointDTO, Resources resources) {
        // getSkillRewards is checked once here and then called again for each entry. Nothing in
        // between changes skillRewards, so each call returns the same object.
        if(getSkillRewards() != null) {
            return Arrays.<ProgressChangeVM>asList(
                    new ProgressChangeVM(
                            skillPointDTO.getWriting().getLevel(),
                            skillPointDTO.getWriting().getCurrentLevelPoints(),
                            skillPointDTO.getWriting().getNextLevelPoints(),
                            skillPointDTO.getWriting().getPoints(),
                            getSkillRewards().getWriting(),
                            resources.getString(R.string.writing),
                            ProgressChangeVM.SkillType.WRITING,
                            null),

                    new ProgressChangeVM(
                            skillPointDTO.getReading().getLevel(),
                            skillPointDTO.getReading().getCurrentLevelPoints(),
                            skillPointDTO.getReading().getNextLevelPoints(),
                            skillPointDTO.getReading().getPoints(),
                            getSkillRewards().getReading(), resources.getString(R.string.reading),
                            ProgressChangeVM.SkillType.READING,
                            null),

                    new ProgressChangeVM(
                            skillPointDTO.getSpeaking().getLevel(),
                            skillPointDTO.getSpeaking().getCurrentLevelPoints(),
                            skillPointDTO.getSpeaking().getNextLevelPoints(),
                            skillPointDTO.getSpeaking().getPoints(),
                            getSkillRewards().getSpeaking(),
                            resources.getString(R.string.speaking),
                            ProgressChangeVM.SkillType.SPEAKING,
                            null),

                    new ProgressChangeVM(
                            skillPointDTO.getListening().getLevel(),
                            skillPointDTO.getListening().getCurrentLevelPoints(),
                            skillPointDTO.getListening().getNextLevelPoints(),
                            skillPointDTO.getListening().getPoints(),
                            getSkillRewards().getListening(),
                            resources.getString(R.string.listening),
                            ProgressChangeVM.SkillType.LISTENING,
                            null),

                    new ProgressChangeVM(skillPointDTO.getVocabulary().getLevel(),
                            skillPointDTO.getVocabulary().getCurrentLevelPoints(),
                            skillPointDTO.getVocabulary().getNextLevelPoints(),
                            skillPointDTO.getVocabulary().getPoints(),
                            getSkillRewards().getVocabulary(),
                            resources.getString(R.string.vocabulary),
                            ProgressChangeVM.SkillType.VOCABULARY,
                            null));
        }
        // Returned when the lesson carries no skill_rewards, so callers have to handle null as
        // well as a five-item list.
        return null;
    }

    /**
     * Gson uses a no-argument constructor when one exists. Decoded objects therefore keep the
     * field initializers: the empty lists, oldResult of -1 and a cardType of LESSON_CARD.
     */
    public LessonDTO() {
    }

    /**
     * Builds a lesson that knows only its type. Every other field keeps its initializer or Java
     * default.
     */
    public LessonDTO(LessonType lessonType) {

        this.lessonType = lessonType;
    }


    @SerializedName("alliable_friends")
    private AlliableFriends alliableFriends;

    /**
     * Builds a local lesson with a name, type, payment status and pricing, without any server
     * response.
     */
    public LessonDTO(String name, LessonType lessonType, PaymentStatus paymentStatus, PricingDTO pricing) {

        this.name = name;
        this.lessonType = lessonType;

        this.paymentStatus = paymentStatus;
        this.pricing = pricing;
    }

    /**
     * Builds a placeholder whose only set value is the skeleton flag, which isSkeleton() reports.
     */
    public LessonDTO(boolean isSkeleton) {
        this.isSkeleton = isSkeleton;
    }

    @SerializedName("learned_language_id")
    protected String lessonContentLanguageId;
    @SerializedName("best_result")
    private int bestResult;

    @SerializedName("best_result_percentage")
    private int bestResultPercentage;

    public int getRequiredStarsToOpen() {
        return requiredStarsToOpen;
    }

    @SerializedName("status_details")
    protected StatusDetailsDTO statusDetails;

    /**
     * Filled from the JSON key "state". Unlike most decoded fields, it can be overwritten later
     * through setSubscriptionState.
     */
    @SerializedName("state")
    private SubscriptionState subscriptionState;

    /**
     * Filled from state_without_user_pro_state and kept separately from subscriptionState. Each
     * has its own getter and setter.
     */
    @SerializedName("state_without_user_pro_state")
    private SubscriptionState subscriptionStateWithoutProState;

    /**
     * Compared by containsSpecificExpressionLearner. It stays 0 when the key is missing.
     */
    @SerializedName("expression_lesson_id")
    protected int expressionLessonId;

    private int percentage;
    private int externalId;

    public int getExternalId() {
        return externalId;
    }

    public String getHint() {
        return hint;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String getName() {
        return name;
    }

    @SerializedName("need_expression_card_ad")
    private boolean needExpressionCardAd;

    @SerializedName("correct_answer_pricing")
    private PricingDTO correctAnswerPricing;
    @SerializedName("test_grammar_pricing")
    private PricingDTO testGrammarPricing;

    @SerializedName("has_video")
    protected boolean hasVideo;
    /**
     * Exposed through isSpeakBotExpressionLearner(), whose spelling differs from this field's
     * name.
     */
    @SerializedName("is_chatbot_expression_learner")
    private boolean isSpakBotExpressionLearner;
    @SerializedName("show_chatbot_information_tooltip")
    private boolean showChatbotTooltip;

    /**
     * Starts as LESSON_CARD for any object whose constructor doesn't set a card type, decoded
     * objects included.
     */
    protected LessonCardView.CardType cardType = LessonCardView.CardType.LESSON_CARD;

    public LessonCardView.CardType getCardType() {
        return cardType;
    }

    /**
     * Stores the given text in name, not in title, so getName returns it for these locally built
     * cards.
     */
    public LessonDTO(LessonCardView.CardType cardType, String title) {
        this.cardType = cardType;
        this.name = title;
    }

    /**
     * Builds a card of the given type with no other data, leaving name and title null.
     */
    public LessonDTO(LessonCardView.CardType cardType) {
        this.cardType = cardType;
    }

    public int getExpressionsNumber() {
        return expressionsNumber;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public LessonType getLessonType() {
        return lessonType;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    @Override
    public SubscriptionState getSubscriptionState() {
        return subscriptionState;
    }

    @Override
    public SubscriptionState getSubscriptionStateWithoutProState() {
        return subscriptionStateWithoutProState;
    }

    @Override
    public void setSubscriptionState(SubscriptionState subscriptionState) {
        this.subscriptionState = subscriptionState;
    }

    public String getProfessorAvatarUrl() {
        return professorAvatarUrl;
    }

    @Override
    public int getExpressionLessonId() {
        return expressionLessonId;
    }

    @Override
    public int getIndicatorNumber() {
        return indicatorNumber;
    }

    /**
     * Picks the first non-empty value among the lesson's own label and the chatbot's label. Empty
     * strings count as missing, so "" is never returned. Example: label "" with chatbot label
     * "New" returns "New". A null label with no chatbot returns null.
     */
    @Override
    public String getLabel() {
        if(label != null && !label.isEmpty()) {
            return label;
        } else {
            if(chatbot != null && chatbot.getLabel() != null && !chatbot.getLabel().isEmpty()) {
                return chatbot.getLabel();
            } else {
                return null;
            }
        }
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int getStars() {
        return stars;
    }

    @Override
    public int getTestsNumber() {
        return testsNumber;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public List<ContentTextModel> getContents() {
        return contents;
    }

    public List<TestDTO> getTests() {
        return tests;
    }

    @Override
    public String getCoverImage() {
        return coverImage;
    }

    public String getCoverImageRect() {
        return coverImageRect;
    }

    public void setCardType(LessonCardView.CardType cardType) {
        this.cardType = cardType;
    }

    public void setSkeleton(boolean skeleton) {
        isSkeleton = skeleton;
    }

    public void setSubscriptionStateWithoutProState(SubscriptionState subscriptionStateWithoutProState) {
        this.subscriptionStateWithoutProState = subscriptionStateWithoutProState;
    }

    public void setLessonType(LessonType lessonType) {
        this.lessonType = lessonType;
    }

    public void setOldResult(int oldResult) {
        this.oldResult = oldResult;
    }

    @Override
    public boolean isSkeleton() {
        return isSkeleton;
    }

    /**
     * Returns only the id inherited from DTO, turned into text. Printing a lesson shows its id and
     * nothing else.
     */
    @Override
    public String toString() {
        return String.valueOf(id);
    }

    @Override
    public boolean hasVideo() {
        return hasVideo;
    }

    @Override
    public boolean showChatbotTooltip() {
        return showChatbotTooltip;
    }

    @Override
    public boolean isSpeakBotExpressionLearner() {
        return isSpakBotExpressionLearner;
    }

    @Override
    public int getSuccessTests() {
        return successTests;
    }

    @Override
    public ChatBotDTO getChatbot() {
        return chatbot;
    }

    public void setChatbot(ChatBotDTO chatbot) {
        this.chatbot = chatbot;
    }

    @Override
    public List<FriendDTO> getFriends() {
        return friends;
    }

    @Override
    public AlliableFriends getAlliableFriends() {
        return alliableFriends;
    }

    @Override
    public int getBestResult() {
        return bestResult;
    }

    @Override
    public int getBestResultPercentage() {
        return bestResultPercentage;
    }

    public String getCoverImagePortrait() {
        return coverImagePortrait;
    }

    /**
     * Returns the same field as getCoverImagePortrait. One name serves the LessonVM interface and
     * the other serves direct callers.
     */
    @Override
    public String getPortraitCoverImage() {
        return coverImagePortrait;
    }

    public void setLessonContentLanguageId(String lessonContentLanguageId) {
        this.lessonContentLanguageId = lessonContentLanguageId;
    }

    /**
     * Returns the same flag as hasVideo().
     */
    public boolean isHasVideo() {
        return hasVideo;
    }

    /**
     * Tests plain equality with expressionLessonId. Example: a lesson without the key keeps 0, so
     * it matches a learnerId of 0 and no other.
     */
    @Override
    public boolean containsSpecificExpressionLearner(int learnerId) {
        return expressionLessonId == learnerId;
    }

    @Override
    public AssignmentDTO getAssignment() {
        return assignment;
    }

    public List<ContentAssetModel> getAssets() {
        return assets;
    }

    public Date getDate() {
        return date;
    }

    public String getTagName() {
        return tagName;
    }

    public int getPercentage() {
        return percentage;
    }

    @Override
    public String getReadTime() {
        return readTime;
    }

    /**
     * Both this method and seenBefore() return the same field.
     */
    public boolean isSeenBefore() {
        return seenBefore;
    }

    @Override
    public boolean seenBefore() {
        return seenBefore;
    }

    /**
     * Declared after the getters that read it, which has no effect on their result.
     */
    @SerializedName("seen_before")
    private boolean seenBefore;

    public PricingDTO getPricing() {
        return pricing;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }

    @SerializedName("assignment")
    private AssignmentDTO assignment;

    public PricingDTO getCorrectAnswerPricing() {
        return correctAnswerPricing;
    }

    public String getLessonContentLanguageId() {
        return lessonContentLanguageId;
    }

    public PricingDTO getTestGrammarPricing() {
        return testGrammarPricing;
    }

    public boolean isNeedExpressionCardAd() {
        return needExpressionCardAd;
    }

    public List<GrammarReferenceDTO> getGrammarReferences() {
        return grammarReferences;
    }

    public List<TestDTO> getExpressionTests() {
        return expressionTests;
    }

    public SkillRewardsDTO getSkillRewards() {
        return skillRewards;
    }

    /**
     * Stays null when the response has no skill_rewards key, and then getSkillRewardProgresses
     * returns null.
     */
    @SerializedName("skill_rewards")
    private SkillRewardsDTO skillRewards;

    public MonsterInfoDTO getMonsterInfo() {
        return monsterInfo;
    }

    @Override
    public StatusDetailsDTO getStatusDetails() {
        return statusDetails;
    }

    public String getCoverImageWideRect() {
        return coverImageWideRect;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setSampleLesson(boolean isSampleLesson) {
        this.isSampleLesson = isSampleLesson;
    }

    public void setExpressionsNumber(int expressionsNumber) {
        this.expressionsNumber = expressionsNumber;
    }

    public void setTestsNumber(int testsNumber) {
        this.testsNumber = testsNumber;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setSuccessTests(int successTests) {
        this.successTests = successTests;
    }

    public void setRequiredStarsToOpen(int requiredStarsToOpen) {
        this.requiredStarsToOpen = requiredStarsToOpen;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setMonsterInfo(MonsterInfoDTO monsterInfo) {
        this.monsterInfo = monsterInfo;
    }

    public void setAlliableFriends(AlliableFriends alliableFriends) {
        this.alliableFriends = alliableFriends;
    }

    public void setFriends(List<FriendDTO> friends) {
        this.friends = friends;
    }

    public void setBestResult(int bestResult) {
        this.bestResult = bestResult;
    }

    public void setBestResultPercentage(int bestResultPercentage) {
        this.bestResultPercentage = bestResultPercentage;
    }

    public void setExpressionLessonId(int expressionLessonId) {
        this.expressionLessonId = expressionLessonId;
    }

    public void setSeenBefore(boolean seenBefore) {
        this.seenBefore = seenBefore;
    }

    public void setIndicatorNumber(int indicatorNumber) {
        this.indicatorNumber = indicatorNumber;
    }

    /**
     * Replaces the list reference itself, so passing null undoes the empty-list default for
     * getExpressions.
     */
    public void setExpressions(List<ExpressionDTO> expressions) {
        this.expressions = expressions;
    }

    public void setTests(List<TestDTO> tests) {
        this.tests = tests;
    }

    public void setAssignment(AssignmentDTO assignment) {
        this.assignment = assignment;
    }

    /**
     * Passing null here makes a later getContentsAppended throw NullPointerException.
     */
    public void setContents(List<ContentTextModel> contents) {
        this.contents = contents;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setCorrectAnswerPricing(PricingDTO correctAnswerPricing) {
        this.correctAnswerPricing = correctAnswerPricing;
    }

    public void setTestGrammarPricing(PricingDTO testGrammarPricing) {
        this.testGrammarPricing = testGrammarPricing;
    }

    public void setNeedExpressionCardAd(boolean needExpressionCardAd) {
        this.needExpressionCardAd = needExpressionCardAd;
    }

    public void setGrammarReferences(List<GrammarReferenceDTO> grammarReferences) {
        this.grammarReferences = grammarReferences;
    }

    public void setExpressionTests(List<TestDTO> expressionTests) {
        this.expressionTests = expressionTests;
    }

    public void setSkillRewards(SkillRewardsDTO skillRewards) {
        this.skillRewards = skillRewards;
    }

    public void setProfessorAvatarUrl(String professorAvatarUrl) {
        this.professorAvatarUrl = professorAvatarUrl;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setAssets(List<ContentAssetModel> assets) {
        this.assets = assets;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }
}
