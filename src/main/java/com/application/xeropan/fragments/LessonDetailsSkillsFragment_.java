/*
 * Subclass of LessonDetailsSkillsFragment that supplies its argument, layout and views through the
 * AndroidAnnotations runtime. onCreate reads the lessonCompleted flag from the arguments and
 * registers for view notifications. onViewCreated then triggers onViewChanged, which looks up the
 * title, the five icons and the five XP labels, builds the two lists and calls init().
 * FragmentBuilder_ writes the flag into the arguments bundle that this class reads back.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.R;
import com.application.xeropan.views.CircleIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonDetailsSkillsFragment_
    extends LessonDetailsSkillsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the completed flag; the builder writes under the same key.
     */
    public final static String LESSON_COMPLETED_ARG = "lessonCompleted";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static LessonDetailsSkillsFragment_ .FragmentBuilder_ builder() {
        return new LessonDetailsSkillsFragment_ .FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Registration and argument injection happen before super.onCreate, so lessonCompleted is
        // set before any view-time code reads it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // No arguments, or no key, leaves lessonCompleted at its default false.
        if (args != null) {
            if (args.containsKey(LESSON_COMPLETED_ARG)) {
                lessonCompleted = args.getBoolean(LESSON_COMPLETED_ARG);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ attaches here, then puts
        // the previous one back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only if the superclass returns no view; attachToRoot is
        // false because the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_lesson_details_skills, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the title reference and cached view once the view hierarchy is destroyed; later
        // lookups return null.
        lessonSkillsTitle = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the lookup source, binding the views before
        // init() runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a live view every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each view by id from the current view.
        lessonSkillsTitle = ((TextView) hasViews.internalFindViewById(R.id.lessonSkillsTitle));
        {
            List<CircleIcon> iconList = new ArrayList<CircleIcon>();
            CircleIcon activeExpressionsIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.activeExpressionsIcon));
            CircleIcon speakingIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.speakingIcon));
            CircleIcon listeningIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.listeningIcon));
            CircleIcon writingIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.writingIcon));
            CircleIcon readingIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.readingIcon));
            {
                // Each label is added only if found, so an id missing from the layout shortens the
                // list instead of leaving a null entry.
                List<TextView> xpList = new ArrayList<TextView>();
                TextView activeExpressionsXP = ((TextView) hasViews.internalFindViewById(R.id.activeExpressionsXP));
                TextView speakingXP = ((TextView) hasViews.internalFindViewById(R.id.speakingXP));
                TextView listeningXP = ((TextView) hasViews.internalFindViewById(R.id.listeningXP));
                TextView writingXP = ((TextView) hasViews.internalFindViewById(R.id.writingXP));
                TextView readingXP = ((TextView) hasViews.internalFindViewById(R.id.readingXP));
                if (activeExpressionsXP != null) {
                    xpList.add(activeExpressionsXP);
                }
                if (speakingXP != null) {
                    xpList.add(speakingXP);
                }
                if (listeningXP != null) {
                    xpList.add(listeningXP);
                }
                if (writingXP != null) {
                    xpList.add(writingXP);
                }
                if (readingXP != null) {
                    xpList.add(readingXP);
                }
                // The list keeps the annotation order (active expressions, speaking, listening,
                // writing, reading), which the base class indexes by position.
                skillXPs = xpList;
            }
            if (activeExpressionsIcon != null) {
                iconList.add(activeExpressionsIcon);
            }
            if (speakingIcon != null) {
                iconList.add(speakingIcon);
            }
            if (listeningIcon != null) {
                iconList.add(listeningIcon);
            }
            if (writingIcon != null) {
                iconList.add(writingIcon);
            }
            if (readingIcon != null) {
                iconList.add(readingIcon);
            }
            // Icons follow the same order and null-skipping rule as the labels.
            icons = iconList;
        }
        // Both lists and the title are assigned before init(), which reads them.
        init();
    }

    /**
     * Beans keyed by class; a repeated put replaces the earlier bean, and getBean returns null for
     * an absent class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public<T >T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LessonDetailsSkillsFragment_ .FragmentBuilder_, LessonDetailsSkillsFragment>
    {

        /**
         * Stores the flag under the lessonCompleted key and returns the builder so calls can be
         * chained before build().
         */
        public LessonDetailsSkillsFragment_ .FragmentBuilder_ lessonCompleted(boolean lessonCompleted) {
            args.putBoolean("lessonCompleted", lessonCompleted);
            return this;
        }

        @Override
        public LessonDetailsSkillsFragment build() {
            // New instances get the builder's bundle as arguments, which onCreate later reads back
            // through injectFragmentArguments_.
            LessonDetailsSkillsFragment_ fragment_ = new LessonDetailsSkillsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
