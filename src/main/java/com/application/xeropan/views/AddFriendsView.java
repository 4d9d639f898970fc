/*
 * Shows an add-friends panel whose text, image and button switch between an enabled and a disabled
 * look. The look is chosen from whether the current user should be shown authentication. init()
 * picks and binds the state once the child views are bound, and onAttachedToWindow() recomputes it
 * on each attach, binding again only when the views already exist. Tapping the enabled button
 * opens the contacts screen.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_add_friends)
public class AddFriendsView extends RelativeLayout {

  @ViewById
  RelativeLayout addFriendsContainer;
  @ViewById
  ImageView addFriendsImage;
  @ViewById
  TextView addFriendsText;
  @ViewById
  Button addFriendsButton;
  @ViewById
  RelativeLayout loadingFrame;

  @App
  XeropanApplication app;

  /**
   * Holds the state computed on the last attach; init() binds a state without storing it here.
   */
  protected AddFriendsViewState state = AddFriendsViewState.INACTIVE;
  /**
   * Becomes true in init(); until then the child view fields are null, so bind() must not run.
   */
  protected boolean isAfterViews;

  public AddFriendsView(Context context) {
    super(context);
  }

  public AddFriendsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AddFriendsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Any state other than ACTIVE gets the disabled look, and a null state throws
   * NullPointerException from equals().
   */
  public void bind(AddFriendsViewState state) {
    if (state.equals(AddFriendsViewState.ACTIVE)) {
      addFriendsButton.setEnabled(true);
      addFriendsText.setText(getResources().getText(R.string.AddFriendsView_add_friends_active));
      addFriendsImage.setImageResource(R.drawable.add_friends_active);
      addFriendsButton.setTextColor(getResources().getColor(R.color.ux_general_blue));
      addFriendsButton.setBackgroundResource(R.drawable.add_friends_button_active);
    } else {
      addFriendsButton.setEnabled(false);
      addFriendsText.setText(getResources().getText(R.string.AddFriendsView_add_friends_inactive));
      addFriendsImage.setImageResource(R.drawable.add_friends_inactive);
      addFriendsButton.setTextColor(getResources().getColor(R.color.outlined_inactive_button_color));
      addFriendsButton.setBackgroundResource(R.drawable.add_friends_button_inactive);
    }
  }


  @AfterViews
  void init() {
    isAfterViews = true;
    // A user who should be shown authentication gets the inactive look: shouldDisplayAuth() true
    // gives INACTIVE and a disabled button, false gives ACTIVE.
    bind(app.getUser_2().shouldDisplayAuth() ? AddFriendsViewState.INACTIVE : AddFriendsViewState.ACTIVE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    state = app.getUser_2().shouldDisplayAuth() ? AddFriendsViewState.INACTIVE : AddFriendsViewState.ACTIVE;
    // An attach can come before the views are bound, so binding waits for init(), which then does
    // its own bind.
    if (isAfterViews) {
      bind(state);
    }

  }

  @Click(R.id.addFriendsButton)
  public void addFriendsButtonClicked() {
    // NEW_TASK lets the start work from a context that is not an Activity; CLEAR_TOP finishes any
    // activities above an existing contacts screen in the task instead of stacking another one.
    ContactsActivity_.intent(getContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
  }

  public void setLoading(boolean loading) {
    // GONE rather than INVISIBLE, so the hidden frame takes no layout space.
    loadingFrame.setVisibility(loading ? VISIBLE : GONE);
  }

  public enum AddFriendsViewState {
    ACTIVE,
    INACTIVE
  }
}
