/*
 * Connects MonsterLessonEvaluationFragment to the AndroidAnnotations runtime. The sequence is:
 * inject the argument and managers, run the parent's onCreate, inflate the evaluation layout when
 * the parent gives no view, then bind the view fields by id once the view is created. Its bind,
 * dismissLoading, showFinishButton, showBottomHint and showLanguageCollisionTooltip overrides post
 * the parent's code to the main thread. The nested builder creates instances carrying lessonNumber
 * in their arguments.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Marked final; subclasses such as PublicAdministrationEvaluationFragment extend the parent class
 * instead.
 */
public final class MonsterLessonEvaluationFragment_ extends MonsterLessonEvaluationFragment implements BeanHolder, HasViews, OnViewChangedListener {
   private View contentView_;
   /**
    * Private to this instance and made current only while onCreate runs, so the registration in
    * init_ targets this fragment.
    */
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   /**
    * Same key string that the builder writes and injectFragmentArguments_ reads.
    */
   public static final String LESSON_NUMBER_ARG = "lessonNumber";
   /**
    * Per-instance map keyed by class, backing putBean and getBean.
    */
   private final Map<Class<?>, Object> beans_ = new HashMap();

   /**
    * Called before super.onCreate so that lessonNumber and the manager fields are already set when
    * the parent's onCreate runs. Each manager is obtained through the current host activity.
    */
   private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.injectFragmentArguments_();
      this.app = XeropanApplication_.getInstance();
      this.webServerService = WebServerService_.getInstance_(this.getActivity());
      this.lessonManager = LessonManager_.getInstance_(this.getActivity());
      this.tooltipManager = TooltipManager_.getInstance_(this.getActivity());
      this.sessionManager = SessionManager_.getInstance_(this.getActivity());
      this.resourceManager = ResourceManager_.getInstance_(this.getActivity());
   }

   public void onCreate(Bundle savedInstanceState) {
      // The previous static notifier is saved and put back after super.onCreate, so this swap has
      // no effect beyond the call.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The fallback inflation uses attachToRoot false, because the fragment framework attaches
      // the returned view itself.
      this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      if (this.contentView_ == null) {
         this.contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
      }

      return this.contentView_;
   }

   public void onDestroyView() {
      // Runs the parent first while the views still exist, then drops each reference bound in
      // onViewChanged so the destroyed hierarchy is not kept alive.
      super.onDestroyView();
      this.contentView_ = null;
      this.bottomHint = null;
      this.tooltipContainer = null;
      this.root = null;
      this.scrollView = null;
      this.doneButton = null;
      this.fragmentContainer = null;
      this.continueWithLessonsRecyclerView = null;
   }

   /**
    * With no arguments bundle or no lessonNumber key, the field keeps its previous value (0 for a
    * new instance).
    */
   private void injectFragmentArguments_() {
      Bundle args_ = this.getArguments();
      if (args_ != null) {
         if (args_.containsKey("lessonNumber")) {
            this.lessonNumber = args_.getInt("lessonNumber");
         }

      }
   }

   /**
    * Called through the notifier after onViewCreated; each lookup is cast to its field type, and
    * an id absent from the layout gives null.
    */
   public void onViewChanged(HasViews hasViews) {
      this.bottomHint = (TextView)hasViews.internalFindViewById(R.id.bottomHint);
      this.tooltipContainer = (FrameLayout)hasViews.internalFindViewById(R.id.tooltipContainer);
      this.root = (LinearLayout)hasViews.internalFindViewById(R.id.root);
      this.scrollView = (ObservableScrollView)hasViews.internalFindViewById(R.id.scrollView);
      this.doneButton = (ButtonViewWithSecondary)hasViews.internalFindViewById(R.id.doneButton);
      this.fragmentContainer = (LinearLayout)hasViews.internalFindViewById(R.id.fragmentContainer);
      this.continueWithLessonsRecyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.continueWithLessonsRecyclerView);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      // The parent's onViewCreated runs before the view fields are bound; they are filled only by
      // the notification after it.
      super.onViewCreated(view, savedInstanceState);
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   /**
    * Posts the parent's method to the main thread with zero delay and returns immediately.
    * Arguments are captured as finals for the deferred run.
    */
   public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            MonsterLessonEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
         }
      }, 0L);
   }

   public void showFinishButton(final ButtonViewWithSecondary doneButton, final String hintString, final boolean isMonster) {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            MonsterLessonEvaluationFragment_.super.showFinishButton(doneButton, hintString, isMonster);
         }
      }, 0L);
   }

   public void showFinishButton(final ButtonViewWithSecondary doneButton, final String hintString, final ButtonView.ButtonType buttonType, final boolean isMonster) {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            MonsterLessonEvaluationFragment_.super.showFinishButton(doneButton, hintString, buttonType, isMonster);
         }
      }, 0L);
   }

   /**
    * Each call starts a fresh builder with an empty arguments bundle.
    */
   public static MonsterLessonEvaluationFragment_.FragmentBuilder_ builder() {
      return new MonsterLessonEvaluationFragment_.FragmentBuilder_();
   }

   public <T extends View> T internalFindViewById(int id) {
      // Null while no content view exists, that is before onCreateView or after onDestroyView.
      return this.contentView_ == null ? null : this.contentView_.findViewById(id);
   }

   /**
    * The parent's bind, including its 500 delay for the finish button, starts only when this
    * posted task runs on the main thread. The parameters are captured unchanged.
    */
   public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferenceItemVMList, final List<FriendDTO> friends, final boolean showEvaluateWord, final LessonType lessonType) {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            MonsterLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferenceItemVMList, friends, showEvaluateWord, lessonType);
         }
      }, 0L);
   }

   /**
    * Deferred to the main thread, so it executes after tasks already queued there.
    */
   public void dismissLoading() {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            MonsterLessonEvaluationFragment_.super.dismissLoading();
         }
      }, 0L);
   }

   /**
    * Putting the same class again overwrites the previous bean.
    */
   public <T> void putBean(Class<T> beanClass, T bean) {
      this.beans_.put(beanClass, bean);
   }

   public <T> T getBean(Class<T> beanClass) {
      // Returns null when nothing was stored for the class; the cast is unchecked.
      return (T)(this.beans_.get(beanClass));
   }

   /**
    * Defers showing the hint to the main thread.
    */
   protected void showBottomHint(final String hint) {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            MonsterLessonEvaluationFragment_.super.showBottomHint(hint);
         }
      }, 0L);
   }

   /**
    * Defers showing the tooltip to the main thread.
    */
   protected void showLanguageCollisionTooltip() {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            MonsterLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
         }
      }, 0L);
   }

   public static class FragmentBuilder_ extends FragmentBuilder<MonsterLessonEvaluationFragment_.FragmentBuilder_, MonsterLessonEvaluationFragment> {
      /**
       * Builds the subclass but returns it as MonsterLessonEvaluationFragment; the builder's
       * arguments become the fragment's arguments.
       */
      public MonsterLessonEvaluationFragment build() {
         MonsterLessonEvaluationFragment_ fragment_ = new MonsterLessonEvaluationFragment_();
         fragment_.setArguments(this.args);
         return fragment_;
      }

      /**
       * Stores the value under the key injectFragmentArguments_ reads, and returns this for
       * chaining.
       */
      public MonsterLessonEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
         this.args.putInt("lessonNumber", lessonNumber);
         return this;
      }
   }
}
