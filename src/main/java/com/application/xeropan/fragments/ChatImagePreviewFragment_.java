/*
 * Subclass of ChatImagePreviewFragment that reads the imgUrl argument, inflates
 * fragment_chat_image_preview and wires the views. In onCreate it registers with its own notifier
 * and reads the arguments. onViewCreated fires the notifier, and onViewChanged finds previewImage,
 * backButton and the root, attaches the click handlers, then calls init() to show the image. View
 * references are cleared in onDestroyView. Instances come from builder().imgUrl(url).build().
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.application.xeropan.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatImagePreviewFragment_
    extends ChatImagePreviewFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle key written by the builder's imgUrl() and read back by injectFragmentArguments_.
     */
    public final static String IMG_URL_ARG = "imgUrl";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static ChatImagePreviewFragment_.FragmentBuilder_ builder() {
        return new ChatImagePreviewFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier stays current only while init_ registers the listener; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so imgUrl is set before the base class and init() use it.
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(IMG_URL_ARG)) {
                // Missing arguments or a missing key leave imgUrl null.
                imgUrl = args_.getString(IMG_URL_ARG);
            }
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // The layout is inflated only if the base class supplies no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat_image_preview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The two image fields are cleared along with the root view; onViewChanged looks them up
        // again if a new view is created.
        previewImage = null;
        backButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        previewImage = (ImageView) hasViews.internalFindViewById(R.id.previewImage);
        backButton = (ImageView) hasViews.internalFindViewById(R.id.backButton);
        // The root view is only needed for its click listener, so it is held in a local and not in
        // a field.
        View _root_view = (View) hasViews.internalFindViewById(R.id.root);
        // Listeners are attached only to views that were found; a layout without the id simply
        // gets no handler.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatImagePreviewFragment_.this.backPressed();
                }
            });
        }
        // Root taps go to rootPressed, which in turn calls backPressed.
        if (_root_view != null) {
            _root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatImagePreviewFragment_.this.rootPressed();
                }
            });
        }
        // Click wiring is finished before init() displays the image.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the chain onViewChanged → view lookup → listeners → init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before inflation and after onDestroyView, which is why the click wiring
        // above checks each view for null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChatImagePreviewFragment_.FragmentBuilder_, ChatImagePreviewFragment> {

        @Override
        public ChatImagePreviewFragment build() {
            ChatImagePreviewFragment_ fragment_ = new ChatImagePreviewFragment_();
            // The builder's args bundle becomes the fragment's arguments and is read again in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChatImagePreviewFragment_.FragmentBuilder_ imgUrl(String imgUrl) {
            // Stores the URL under IMG_URL_ARG and returns the builder so calls can be chained.
            args.putString(IMG_URL_ARG, imgUrl);
            return this;
        }
    }

}
