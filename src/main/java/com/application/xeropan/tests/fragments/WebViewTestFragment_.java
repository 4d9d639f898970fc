/*
 * Sets up WebViewTestFragment at runtime. It registers for view-change notification during
 * onCreate, inflates the layout, and once the view is created injects the container and calls
 * setWebView. The container reference is dropped when the view is destroyed.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewTestFragment_ extends WebViewTestFragment implements BeanHolder, HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only while init_ registers the listener, then the previous one is
    // restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    // Falls back to inflating the layout when the superclass returns no view.
    contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_web_view_test, viewGroup, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // super.onDestroyView runs clear while the container is still set, so the web view is removed
    // from it before the reference is dropped.
    super.onDestroyView();
    contentView_ = null;
    webViewContainer = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    webViewContainer = (FrameLayout) hasViews.internalFindViewById(R.id.webViewContainer);
    setWebView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notification happens only after the content view exists, so lookups can find the container.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static WebViewTestFragment_.FragmentBuilder_ builder() {
    return new WebViewTestFragment_.FragmentBuilder_();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Returns null while no content view exists.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<WebViewTestFragment_.FragmentBuilder_, WebViewTestFragment> {

    @Override
    public WebViewTestFragment build() {
      // No arguments are defined, so the builder only attaches its empty argument bundle.
      WebViewTestFragment_ fragment_ = new WebViewTestFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
