/*
 * Subclass that injects the fragment's arguments, resources and beans and runs its view setup
 * within the fragment lifecycle. onCreate points the notifier at this fragment's own instance
 * while init_ registers the listener, loads the string arrays, reads the position and mode
 * arguments and fetches the beans, all before the parent onCreate. onCreateView keeps the root
 * view, and onViewCreated fires the notifier. onViewChanged then binds icon, title and text and
 * calls setupBase and init, in that order. The loading overrides queue the parent call on the main
 * thread, and FragmentBuilder_ packs position and mode into the arguments bundle.
 */
package com.application.xeropan.shop.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.ProFunctionsViewPager;
import com.application.xeropan.views.PulseLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopPROFunctionFragment_
    extends ShopPROFunctionFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder, which writes them, and injectFragmentArguments_, which
     * reads them.
     */
    public final static String POSITION_ARG = "position";
    public final static String MODE_ARG = "mode";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private void init_(Bundle savedInstanceState) {
        // Calls getActivity, so the fragment must be attached when onCreate runs.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The description array is not loaded here; init fills it from the resource manager.
        icons = resources_.getStringArray(R.array.shop_screen_pro_functions_icon);
        titles = resources_.getStringArray(R.array.shop_screen_pro_functions_title);
        timerIcons = resources_.getStringArray(R.array.timer_functions_icon);
        timerTitles = resources_.getStringArray(R.array.timer_functions_title);
        timerDescriptions = resources_.getStringArray(R.array.timer_functions_text);
        // A missing argument key leaves the field default, so an empty bundle gives position 0 and
        // mode SHOP.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only for init_ and the parent onCreate, then restored, so the
        // registration in init_ lands on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout when the parent returns no view. contentView_ is the root that
        // internalFindViewById searches.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_shop_pro_function, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the view fields drops references to the destroyed hierarchy.
        // Lookups then return null until a new view is created.
        contentView_ = null;
        icon = null;
        title = null;
        text = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the view lookups and init happen once for each
        // created view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        text = (TextView) hasViews.internalFindViewById(R.id.text);
        // setupBase runs before init, so whatever it prepares in the parent is in place when the
        // bind method for the mode runs.
        setupBase();
        init();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(POSITION_ARG)) {
                position = args.getInt(POSITION_ARG);
            }
            if (args.containsKey(MODE_ARG)) {
                // The mode is stored as a Serializable and cast back; a value of another type
                // would throw ClassCastException.
                mode = ((ProFunctionsViewPager.Mode) args.getSerializable(MODE_ARG));
            }
        }
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // Queued on the main thread, so this may be called from a background thread. The other
        // loading overrides below work the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopPROFunctionFragment_.super.showXLoading(fadeInDuration);
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopPROFunctionFragment_.super.hideXLoading();
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopPROFunctionFragment_.super.hideXLoading(doneCallback);
            }

        }
        , 0);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopPROFunctionFragment_.super.showXLoading(fadeInDuration, alpha);
            }

        }
        , 0);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopPROFunctionFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean playDoneSound) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopPROFunctionFragment_.super.hideFullScreenLoading(doneCallback, playDoneSound);
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean playDoneSound) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopPROFunctionFragment_.super.hideXLoading(doneCallback, playDoneSound);
            }

        }
        , 0);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for any class never stored with putBean; the keys are the exact Class
        // objects.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // A second put with the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Before onCreateView or after onDestroyView there is no root, so every lookup gives null.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ShopPROFunctionFragment>
    {


        @Override
        public ShopPROFunctionFragment build() {
            // The builder's bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads in onCreate. Example:
            // builder().position(2).mode(SHOP).build() gives a fragment showing entry 2 of the
            // shop arrays.
            ShopPROFunctionFragment_ fragment_ = new ShopPROFunctionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ position(int position) {
            args.putInt(POSITION_ARG, position);
            return this;
        }

        public FragmentBuilder_ mode(ProFunctionsViewPager.Mode mode) {
            args.putSerializable(MODE_ARG, mode);
            return this;
        }

    }

}
