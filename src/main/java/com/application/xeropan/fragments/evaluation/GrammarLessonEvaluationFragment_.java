/*
 * Wires GrammarLessonEvaluationFragment into the AndroidAnnotations runtime. onCreate first
 * injects the lessonNumber argument and the application and manager singletons, then runs the
 * parent's onCreate. onCreateView inflates fragment_base_evaluation when the parent returns no
 * view, and onViewCreated fires onViewChanged to bind the view fields by id. The overridden UI
 * methods re-post the parent's version onto the main thread, and onDestroyView drops each bound
 * view. builder() creates instances with lessonNumber packed into the arguments bundle.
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
import com.application.xeropan.models.responses.LessonResultResponse;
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
 * BeanHolder gives each instance its own class-to-object map, HasViews makes view lookups search
 * contentView_, and OnViewChangedListener receives the callback that binds the view fields.
 */
public final class GrammarLessonEvaluationFragment_ extends GrammarLessonEvaluationFragment implements BeanHolder, HasViews, OnViewChangedListener {
   private View contentView_;
   /**
    * Belongs to this instance only. onCreate installs it as the static current notifier, so the
    * registration in init_ lands here and not on another fragment's notifier.
    */
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   /**
    * The builder and injectFragmentArguments_ both use this same literal key, so a value put by
    * the builder is the value read back.
    */
   public static final String LESSON_NUMBER_ARG = "lessonNumber";
   private final Map<Class<?>, Object> beans_ = new HashMap();

   /**
    * Runs before super.onCreate, so the parent's onCreate already sees lessonNumber and the
    * injected managers. The managers are looked up with the host activity from getActivity().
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
      // Swaps this fragment's notifier in only for the duration of init_ and super.onCreate. It
      // then restores the previous notifier, leaving the static state as it was before the call.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // If the parent supplies no view, this inflates the evaluation layout with attachToRoot
      // false. The fragment framework adds the returned view to the container itself.
      this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      if (this.contentView_ == null) {
         this.contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
      }

      return this.contentView_;
   }

   public void onDestroyView() {
      // Clears after super, so the parent's onDestroyView still has its views. Afterwards
      // internalFindViewById returns null until onCreateView runs again.
      super.onDestroyView();
      this.contentView_ = null;
      this.bottomHint = null;
      this.tooltipContainer = null;
      this.root = null;
      this.doneButton = null;
      this.scrollView = null;
      this.fragmentContainer = null;
      this.continueWithLessonsRecyclerView = null;
   }

   /**
    * When there are no arguments or the key is absent, lessonNumber keeps its current value, which
    * is 0 for a fresh instance.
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
    * Each lookup is cast to its field's type, so a view of another type under the same id throws
    * ClassCastException. An id missing from the layout leaves the field null.
    */
   public void onViewChanged(HasViews hasViews) {
      this.bottomHint = (TextView)hasViews.internalFindViewById(R.id.bottomHint);
      this.tooltipContainer = (FrameLayout)hasViews.internalFindViewById(R.id.tooltipContainer);
      this.root = (LinearLayout)hasViews.internalFindViewById(R.id.root);
      this.doneButton = (ButtonViewWithSecondary)hasViews.internalFindViewById(R.id.doneButton);
      this.scrollView = (ObservableScrollView)hasViews.internalFindViewById(R.id.scrollView);
      this.fragmentContainer = (LinearLayout)hasViews.internalFindViewById(R.id.fragmentContainer);
      this.continueWithLessonsRecyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.continueWithLessonsRecyclerView);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      // super runs first, so the view fields are still unbound while the parent's onViewCreated
      // executes. They are set only when the notifier calls onViewChanged on the next line.
      super.onViewCreated(view, savedInstanceState);
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   /**
    * Queues the parent's version on the main thread with zero delay and returns at once. Callers
    * on any thread can use it, and the arguments are captured as finals for the later run.
    */
   public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            GrammarLessonEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
         }
      }, 0L);
   }

   public void showFinishButton(final ButtonViewWithSecondary doneButton, final String hintString, final boolean isMonster) {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            GrammarLessonEvaluationFragment_.super.showFinishButton(doneButton, hintString, isMonster);
         }
      }, 0L);
   }

   public void showFinishButton(final ButtonViewWithSecondary doneButton, final String hintString, final ButtonView.ButtonType buttonType, final boolean isMonster) {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            GrammarLessonEvaluationFragment_.super.showFinishButton(doneButton, hintString, buttonType, isMonster);
         }
      }, 0L);
   }

   /**
    * Each call returns a new builder with its own empty arguments bundle.
    */
   public static GrammarLessonEvaluationFragment_.FragmentBuilder_ builder() {
      return new GrammarLessonEvaluationFragment_.FragmentBuilder_();
   }

   public <T extends View> T internalFindViewById(int id) {
      // Returns null before onCreateView and after onDestroyView, which is why onViewChanged can
      // only bind views in between.
      return this.contentView_ == null ? null : this.contentView_.findViewById(id);
   }

   /**
    * The parent's bind runs later on the main thread, so the views are not yet filled when this
    * returns.
    */
   public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<FriendDTO> friends, final boolean showEvaluateWord, final boolean showClassMateResult) {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            GrammarLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, friends, showEvaluateWord, showClassMateResult);
         }
      }, 0L);
   }

   /**
    * Deferred to the main thread like the other UI overrides, so it runs after work already queued
    * there.
    */
   public void dismissLoading() {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            GrammarLessonEvaluationFragment_.super.dismissLoading();
         }
      }, 0L);
   }

   /**
    * A second put for the same class replaces the earlier bean.
    */
   public <T> void putBean(Class<T> beanClass, T bean) {
      this.beans_.put(beanClass, bean);
   }

   public <T> T getBean(Class<T> beanClass) {
      // Returns null for a class never put; the unchecked cast relies on putBean having stored a
      // matching type.
      return (T)(this.beans_.get(beanClass));
   }

   /**
    * Defers showing the hint to the main thread.
    */
   protected void showBottomHint(final String hint) {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            GrammarLessonEvaluationFragment_.super.showBottomHint(hint);
         }
      }, 0L);
   }

   /**
    * Defers showing the tooltip to the main thread.
    */
   protected void showLanguageCollisionTooltip() {
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            GrammarLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
         }
      }, 0L);
   }

   public static class FragmentBuilder_ extends FragmentBuilder<GrammarLessonEvaluationFragment_.FragmentBuilder_, GrammarLessonEvaluationFragment> {
      /**
       * Returns the subclass typed as its parent. The builder's args bundle becomes the fragment
       * arguments that injectFragmentArguments_ reads in onCreate.
       */
      public GrammarLessonEvaluationFragment build() {
         GrammarLessonEvaluationFragment_ fragment_ = new GrammarLessonEvaluationFragment_();
         fragment_.setArguments(this.args);
         return fragment_;
      }

      /**
       * Returns this for chaining; calling it twice keeps the last value.
       */
      public GrammarLessonEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
         this.args.putInt("lessonNumber", lessonNumber);
         return this;
      }
   }
}
