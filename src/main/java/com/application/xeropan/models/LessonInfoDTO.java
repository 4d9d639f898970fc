/*
 * Represents lesson details as read from JSON by Gson and exposes them through the LessonVM
 * view-model interface. Per-skill experience values are not stored as separate fields: each XP
 * getter scans the skillRewards list for the first entry of its skill type and returns that
 * entry's current or maximum value, or 0 when none matches. Many LessonVM methods read no field
 * and return a fixed value (0, false, null or an empty string). setSubscriptionState is the only
 * interface setter implemented here.
 */
package com.application.xeropan.models;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.models.dto.AlliableFriends;
import com.application.xeropan.models.dto.ChatBotDTO;
import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.PricingDTO;
import com.application.xeropan.models.dto.StatusDetailsDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.viewmodel.LessonVM;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LessonInfoDTO
  extends DTO
  implements LessonVM
{
  @SerializedName("best_result")
  private int bestResult;
  private List<FriendDTO> classmates;
  @SerializedName("correct_answer_pricing")
  private PricingDTO correctAnswerPricing;
  @SerializedName("correctly_solved_tests")
  private int correctlySolvedTest;
  @SerializedName("cover_image")
  private String coverImage;
  private List<ExpressionDTO> expressions = new ArrayList<>();
  private List<FriendDTO> friends;
  /**
   * Read from is_chatbot_expression_learner and returned by isSpeakBotExpressionLearner.
   */
  @SerializedName("is_chatbot_expression_learner")
  private boolean isSpakBotExpressionLearner;
  @SerializedName("lesson_type")
  private LessonType lessonType;
  private String name;
  @SerializedName("payment_status")
  private PaymentStatus paymentStatus;
  private PricingDTO pricing;
  /**
   * Package-private and initialised to an empty list, so a newly constructed object reports 0 for
   * every skill's XP until entries are added.
   */
  @SerializedName("skill_rewards")
  List<SkillRewardDTO> skillRewards = new ArrayList<>();
  /**
   * Protected, unlike the other mapped fields, so subclasses can read or replace the status
   * details directly.
   */
  @SerializedName("status_details")
  protected StatusDetailsDTO statusDetails;
  /**
   * setSubscriptionState can overwrite the value read here; subscriptionStateWithoutProState is
   * read from its own key and is unaffected.
   */
  @SerializedName("state")
  private SubscriptionState subscriptionState;
  @SerializedName("state_without_user_pro_state")
  private SubscriptionState subscriptionStateWithoutProState;
  /**
   * successTests, tests and testsNumber come from three distinct keys; the interface method
   * getTestsNumber returns testsNumber, while tests is reachable only through getTests.
   */
  @SerializedName("success_tests_count")
  private int successTests;
  @SerializedName("test_grammar_pricing")
  private PricingDTO testGrammarPricing;
  @SerializedName("tests_count")
  private int tests;
  @SerializedName("tests_number")
  private int testsNumber;

  /**
   * Returns the max of the first LISTENING entry, or 0 if there is none. Example: rewards [READING
   * 40/100, LISTENING 10/50] give 50 here and 10 from getListeningXP; if there are two LISTENING
   * entries, only the first counts.
   */
  public int getListeningMaxXP()
  {
    Iterator<SkillRewardDTO> iterator = this.skillRewards.iterator();
    while (iterator.hasNext())
    {
      SkillRewardDTO skillReward = iterator.next();
      if (skillReward.getType().equals(SkillRewardDTO.Type.LISTENING)) {
        return skillReward.getMax();
      }
    }
    return 0;
  }

  /**
   * Same scan as getListeningMaxXP, but returns the entry's current value instead of its max.
   */
  public int getListeningXP()
  {
    Iterator<SkillRewardDTO> iterator = this.skillRewards.iterator();
    while (iterator.hasNext())
    {
      SkillRewardDTO skillReward = iterator.next();
      if (skillReward.getType().equals(SkillRewardDTO.Type.LISTENING)) {
        return skillReward.getCurrent();
      }
    }
    return 0;
  }

  /**
   * The first READING entry decides both getReadingMaxXP and getReadingXP; both return 0 when
   * there is no such entry.
   */
  public int getReadingMaxXP()
  {
    Iterator<SkillRewardDTO> iterator = this.skillRewards.iterator();
    while (iterator.hasNext())
    {
      SkillRewardDTO skillReward = iterator.next();
      if (skillReward.getType().equals(SkillRewardDTO.Type.READING)) {
        return skillReward.getMax();
      }
    }
    return 0;
  }

  public int getReadingXP()
  {
    Iterator<SkillRewardDTO> iterator = this.skillRewards.iterator();
    while (iterator.hasNext())
    {
      SkillRewardDTO skillReward = iterator.next();
      if (skillReward.getType().equals(SkillRewardDTO.Type.READING)) {
        return skillReward.getCurrent();
      }
    }
    return 0;
  }

  /**
   * The speaking, vocabulary and writing getters repeat the scan with their own type. A missing
   * type yields 0 for both current and max, which cannot be told apart from an entry whose values
   * are 0.
   */
  public int getSpeakingMaxXP()
  {
    Iterator<SkillRewardDTO> iterator = this.skillRewards.iterator();
    while (iterator.hasNext())
    {
      SkillRewardDTO skillReward = iterator.next();
      if (skillReward.getType().equals(SkillRewardDTO.Type.SPEAKING)) {
        return skillReward.getMax();
      }
    }
    return 0;
  }

  public int getSpeakingXP()
  {
    Iterator<SkillRewardDTO> iterator = this.skillRewards.iterator();
    while (iterator.hasNext())
    {
      SkillRewardDTO skillReward = iterator.next();
      if (skillReward.getType().equals(SkillRewardDTO.Type.SPEAKING)) {
        return skillReward.getCurrent();
      }
    }
    return 0;
  }

  public int getVocabularyMaxXP()
  {
    Iterator<SkillRewardDTO> iterator = this.skillRewards.iterator();
    while (iterator.hasNext())
    {
      SkillRewardDTO skillReward = iterator.next();
      if (skillReward.getType().equals(SkillRewardDTO.Type.VOCABULARY)) {
        return skillReward.getMax();
      }
    }
    return 0;
  }

  public int getVocabularyXP()
  {
    Iterator<SkillRewardDTO> iterator = this.skillRewards.iterator();
    while (iterator.hasNext())
    {
      SkillRewardDTO skillReward = iterator.next();
      if (skillReward.getType().equals(SkillRewardDTO.Type.VOCABULARY)) {
        return skillReward.getCurrent();
      }
    }
    return 0;
  }

  public int getWritingMaxXP()
  {
    Iterator<SkillRewardDTO> iterator = this.skillRewards.iterator();
    while (iterator.hasNext())
    {
      SkillRewardDTO skillReward = iterator.next();
      if (skillReward.getType().equals(SkillRewardDTO.Type.WRITING)) {
        return skillReward.getMax();
      }
    }
    return 0;
  }

  /**
   * Like every XP getter, this scans the list again on each call, with nothing cached.
   */
  public int getWritingXP()
  {
    Iterator<SkillRewardDTO> iterator = this.skillRewards.iterator();
    while (iterator.hasNext())
    {
      SkillRewardDTO skillReward = iterator.next();
      if (skillReward.getType().equals(SkillRewardDTO.Type.WRITING)) {
        return skillReward.getCurrent();
      }
    }
    return 0;
  }

  /**
   * Returns false for every id; this class keeps no list of expression learners to check against.
   */
  @Override
  public boolean containsSpecificExpressionLearner(int expressionLearnerId)
  {
    return false;
  }

  @Override
  public AlliableFriends getAlliableFriends()
  {
    return null;
  }

  @Override
  public AssignmentDTO getAssignment()
  {
    return null;
  }

  @Override
  public int getBestResult()
  {
    return this.bestResult;
  }

  /**
   * Fixed at 0 and not derived from bestResult, which getBestResult returns.
   */
  @Override
  public int getBestResultPercentage()
  {
    return 0;
  }

  @Override
  public ChatBotDTO getChatbot()
  {
    return null;
  }

  public List<FriendDTO> getClassmates()
  {
    return this.classmates;
  }

  public PricingDTO getCorrectAnswerPricing()
  {
    return this.correctAnswerPricing;
  }

  public int getCorrectlySolvedTest()
  {
    return this.correctlySolvedTest;
  }

  @Override
  public String getCoverImage()
  {
    return this.coverImage;
  }

  @Override
  public int getExpressionLessonId()
  {
    return 0;
  }

  public List<ExpressionDTO> getExpressions()
  {
    return this.expressions;
  }

  @Override
  public List<FriendDTO> getFriends()
  {
    return this.friends;
  }

  /**
   * getIcon, getLabel, getPortraitCoverImage, getReadTime and getChatbot all return null here.
   */
  @Override
  public String getIcon()
  {
    return null;
  }

  @Override
  public int getIndicatorNumber()
  {
    return 0;
  }

  @Override
  public String getLabel()
  {
    return null;
  }

  @Override
  public LessonType getLessonType()
  {
    return this.lessonType;
  }

  @Override
  public int getLevel()
  {
    return 0;
  }

  @Override
  public String getName()
  {
    return this.name;
  }

  @Override
  public int getOldResult()
  {
    return 0;
  }

  @Override
  public PaymentStatus getPaymentStatus()
  {
    return this.paymentStatus;
  }

  @Override
  public String getPortraitCoverImage()
  {
    return null;
  }

  public PricingDTO getPricing()
  {
    return this.pricing;
  }

  @Override
  public String getReadTime()
  {
    return null;
  }

  /**
   * Returns the live list rather than a copy, so changes made through it alter what the XP getters
   * return.
   */
  public List<SkillRewardDTO> getSkillRewards()
  {
    return this.skillRewards;
  }

  @Override
  public int getStars()
  {
    return 0;
  }

  @Override
  public StatusDetailsDTO getStatusDetails()
  {
    return this.statusDetails;
  }

  @Override
  public SubscriptionState getSubscriptionState()
  {
    return this.subscriptionState;
  }

  @Override
  public SubscriptionState getSubscriptionStateWithoutProState()
  {
    return this.subscriptionStateWithoutProState;
  }

  @Override
  public int getSuccessTests()
  {
    return this.successTests;
  }

  public PricingDTO getTestGrammarPricing()
  {
    return this.testGrammarPricing;
  }

  public int getTests()
  {
    return this.tests;
  }

  @Override
  public int getTestsNumber()
  {
    return this.testsNumber;
  }

  /**
   * Returns an empty string rather than null, unlike the fixed text getters above.
   */
  @Override
  public String getTitle()
  {
    return "";
  }

  /**
   * hasVideo, isSkeleton, seenBefore and showChatbotTooltip all return false, whatever the JSON
   * contained.
   */
  @Override
  public boolean hasVideo()
  {
    return false;
  }

  @Override
  public boolean isSkeleton()
  {
    return false;
  }

  @Override
  public boolean isSpeakBotExpressionLearner()
  {
    return this.isSpakBotExpressionLearner;
  }

  @Override
  public boolean seenBefore()
  {
    return false;
  }

  /**
   * Replaces the value read from the state key; the without-pro-state value changes only through
   * its own setter.
   */
  @Override
  public void setSubscriptionState(SubscriptionState subscriptionState)
  {
    this.subscriptionState = subscriptionState;
  }

  public void setSubscriptionStateWithoutProState(SubscriptionState subscriptionStateWithoutProState)
  {
    this.subscriptionStateWithoutProState = subscriptionStateWithoutProState;
  }

  @Override
  public boolean showChatbotTooltip()
  {
    return false;
  }
}
