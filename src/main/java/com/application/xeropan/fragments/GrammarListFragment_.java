/*
 * Subclass of GrammarListFragment that reads the level and tooltipOnScreen arguments, injects the
 * GrammarDataProvider, binds the three view fields, and posts bind and refreshUi to the main
 * thread. onCreate runs init_ under this fragment's own view-change notifier. onViewCreated then
 * fires onViewChanged, which looks up the views and calls init. The nested FragmentBuilder_ writes
 * the same two argument keys that injectFragmentArguments_ reads.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.modules.GrammarDataProvider_;
import com.application.xeropan.tests.view.GrammarSearchEmptyView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrammarListFragment_ extends GrammarListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by intent with the builder and injectFragmentArguments_, which use the
     * same literal strings.
     */
    public static final String LEVEL_ARG = "level";
    public static final String TOOLTIP_ON_SCREEN_ARG = "tooltipOnScreen";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public GrammarListFragment_()
    {
    }

    /**
     * Arguments are injected before super.onCreate and therefore before init, so isSearchResult
     * already sees the final level.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        grammarDataProvider = GrammarDataProvider_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_()
    {
        // Only keys that are present overwrite the fields; with no level key, level keeps -1 and
        // the fragment runs in search mode. builder().level(3).build() gives level 3 and a
        // subscription to level 3.
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            if(bundle.containsKey("level"))
                level = bundle.getInt("level");
            if(bundle.containsKey("tooltipOnScreen"))
                tooltipOnScreen = bundle.getBoolean("tooltipOnScreen");
        }
    }

    /**
     * Installs this fragment's notifier while init_ registers the listener and the superclass
     * creates, then restores the previous notifier.
     */
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * Posts bind to the main thread, so the provider may call onDataRefreshed from any thread.
     */
    public void bind(final GrammarsDTO grammar)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                GrammarListFragment_.super.bind(grammar);
            }
        }
, 0L);
    }

    /**
     * Fragment's default onCreateView returns null for a fragment built with the no-argument
     * constructor, so fragment_grammar_list is inflated here unattached.
     */
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_grammar_list, viewgroup, false);
        return contentView_;
    }

    /**
     * Nulls the views after destruction; a bind posted earlier then finds null views and skips the
     * visibility toggle.
     */
    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        lessonsRecyclerView = null;
        shimmerLayout = null;
        emptyView = null;
    }

    /**
     * Views are bound before init because init uses all three immediately.
     */
    public void onViewChanged(HasViews hasviews)
    {
        lessonsRecyclerView = (RecyclerView)hasviews.internalFindViewById(R.id.lessonsRecyclerView);
        shimmerLayout = (ShimmerFrameLayout)hasviews.internalFindViewById(R.id.shimmerLayout);
        emptyView = (GrammarSearchEmptyView)hasviews.internalFindViewById(R.id.emptyView);
        init();
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    void refreshUi()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                GrammarListFragment_.super.refreshUi();
            }

        }, 0L);
    }

    public <T> T getBean(Class<T> class1)
    {
        Object obj;
        obj = beans_.get(class1);
        return (T)obj;
    }

    /**
     * Returns null before onCreateView and after onDestroyView.
     */
    public <T extends View> T internalFindViewById(int i)
    {
        T view;
        if(contentView_ == null)
            view = null;
        else
        view = contentView_.findViewById(i);
        return view;
    }

    public <T> void putBean(Class<T> class1, T t)
    {
        beans_.put(class1, t);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GrammarListFragment>
    {

        public GrammarListFragment build()
        {
            GrammarListFragment_ grammarlistfragment_ = new GrammarListFragment_();
            grammarlistfragment_.setArguments(args);
            return grammarlistfragment_;
        }

        /**
         * Sets the value that injectFragmentArguments_ reads into level; leaving it out gives
         * search mode.
         */
        public FragmentBuilder_ level(int i)
        {
            args.putInt("level", i);
            return this;
        }

        public FragmentBuilder_ tooltipOnScreen(boolean flag)
        {
            args.putBoolean("tooltipOnScreen", flag);
            return this;
        }

        public FragmentBuilder_()
        {
        }
    }

}
