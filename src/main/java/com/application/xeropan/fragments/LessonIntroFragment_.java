/*
 * Builds and wires up the lesson intro screen. Callers use the nested builder to pack the info
 * DTO, the sample-lesson flag and the intro type into an argument bundle. During onCreate the
 * fragment unpacks that bundle into inherited fields and looks up the application and resource
 * manager singletons, all before the parent's onCreate runs. After the view exists, onViewChanged
 * binds eleven view fields by id and then calls init(). showButton is routed through the
 * main-thread executor. The view fields are cleared in onDestroyView so that a recreated view gets
 * bound afresh.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.models.dto.MonsterInfoDTO;
import com.application.xeropan.models.enums.LessonIntroType;
import com.application.xeropan.views.UxMainButtonView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonIntroFragment_
    extends LessonIntroFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys exposed as constants. injectFragmentArguments_ and the builder repeat the same
     * strings as literals, so a renamed key has to change in all three places.
     */
    public static final String INFO_ARG = "info";
    public static final String IS_SAMPLE_LESSON_ARG = "isSampleLesson";
    public static final String LESSON_INTRO_TYPE_ARG = "lessonIntroType";
    /**
     * Collects the listener registered in init_ and later calls it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current static one so the
        // registerOnViewChangedListener call inside init_ attaches to it. The previous notifier is
        // put back afterwards so other components being created are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the arguments and singletons are already in place when the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // app and resourceManager are not declared here, so they are inherited fields filled by
        // singleton lookup rather than passed in.
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; the layout is inflated only when the
        // parent returns null. attachToRoot is false because the fragment manager adds the view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_lesson_intro, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the fields only after the parent's onDestroyView, so the parent can still reach
        // the views. Afterwards the detached hierarchy is not held while the fragment instance
        // lives on.
        super.onDestroyView();
        contentView_ = null;
        rootLayout = null;
        contentContainer = null;
        iconContainer = null;
        buttonContainer = null;
        icon = null;
        title = null;
        subTitle = null;
        iconBackground = null;
        startTestButton = null;
        illustration = null;
        illustrationContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the view fields and runs init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.rootLayout));
        contentContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.contentContainer));
        iconContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.iconContainer));
        buttonContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.buttonContainer));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        subTitle = ((TextView) hasViews.internalFindViewById(R.id.subTitle));
        iconBackground = ((ImageView) hasViews.internalFindViewById(R.id.iconBackground));
        startTestButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.startTestButton));
        illustration = ((ImageView) hasViews.internalFindViewById(R.id.illustration));
        illustrationContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.illustrationContainer));
        // Called last so init() sees every view field already bound.
        init();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T>T getBean(Class<T> clazz) {
        // Unchecked cast; a class that was never stored yields null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so a lookup at those
        // times returns null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing bundle or a missing key leaves the field at whatever value it already held.
        if (args!= null) {
            if (args.containsKey("isSampleLesson")) {
                isSampleLesson = args.getBoolean("isSampleLesson");
            }
            if (args.containsKey("info")) {
                info = ((MonsterInfoDTO) args.getSerializable("info"));
            }
            if (args.containsKey("lessonIntroType")) {
                lessonIntroType = ((LessonIntroType) args.getSerializable("lessonIntroType"));
            }
        }
    }

    @Override
    protected void showButton() {
        // Hands the parent's showButton to the main-thread executor with zero delay, so it can be
        // called from any thread and still touches views only on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonIntroFragment_.super.showButton();
            }

        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LessonIntroFragment>
    {


        @Override
        public LessonIntroFragment build() {
            // Each build creates a new instance and gives it the bundle the chained setters
            // filled.
            LessonIntroFragment_ fragment_ = new LessonIntroFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ info(MonsterInfoDTO info) {
            // Stored with putSerializable, so injectFragmentArguments_ casts it back from
            // getSerializable under the same key.
            args.putSerializable("info", info);
            return this;
        }

        public FragmentBuilder_ isSampleLesson(boolean isSampleLesson) {
            args.putBoolean("isSampleLesson", isSampleLesson);
            return this;
        }

        public FragmentBuilder_ lessonIntroType(LessonIntroType lessonIntroType) {
            args.putSerializable("lessonIntroType", lessonIntroType);
            return this;
        }

    }

}
