/*
 * Two social login buttons, each with a label for a coin reward. bind sets the height of the root,
 * the two bind...Button methods fill in the texts, size limits and click listener, and
 * updateXcOnButtons animates both reward labels to a new amount. The @UiThread methods are run on
 * the main thread by AndroidAnnotations, so they can be called from any thread. updateXcOnButtons
 * is not annotated, so it must be called on the main thread.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.presentation.CounterAnimator;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_new_log_in_buttons)
public class NewLogInButtonsView extends LinearLayout {

    @ViewById
    LinearLayout facebookLoginButton;
    @ViewById
    AutoResizeTextView facebookLoginText,facebookPlusCoinText,googlePlusCoinText,googleLoginText;
    @ViewById
    LinearLayout googleLoginButton;
    @ViewById
    PercentRelativeLayout root;
    @ViewById
    ImageView xcIcon,xcIcon2;

    public NewLogInButtonsView(Context context) {
        super(context);
    }

    public NewLogInButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewLogInButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewLogInButtonsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @UiThread
    public void bind(int buttonHeight){
        // The root's existing layout params are changed in place, and requestLayout makes the new
        // height take effect.
        root.getLayoutParams().height = buttonHeight;
        root.requestLayout();
    }

    @UiThread
    public void bindFacebookButton(Integer xc, OnClickListener listener) {
        String sourceString = getResources().getString(R.string.loginWithFacebook);
        int start = sourceString.indexOf("Facebook");
        SpannableString spannableString = new SpannableString(
                sourceString);
        // The string resource must contain the word Facebook in every locale, because the bold
        // span runs from indexOf to indexOf plus 8, the length of the word. For example, "Log in
        // with Facebook" gives a span from 12 to 20.
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.BoldText), sourceString.indexOf("Facebook"), sourceString.indexOf("Facebook")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        facebookLoginText.setText(spannableString, TextView.BufferType.SPANNABLE);
        facebookLoginText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.new_start_fragment_text_tiny));
        facebookLoginText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.new_start_fragment_text_xx_big));
        facebookLoginText.resizeText();

        // The reward amount is formatted into the plus_point string; the same format is used for
        // the Google label and by the counter animation.
        facebookPlusCoinText.setText(getContext().getString(R.string.plus_point,xc));
        facebookPlusCoinText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.text_micro));
        facebookPlusCoinText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.text_x_big));
        facebookPlusCoinText.resizeText();
        facebookLoginButton.setOnClickListener(listener);
    }

    @UiThread
    public void bindGoogleButton(Integer xc, OnClickListener listener) {
        // Unlike the Facebook label, this text is set plainly with no bold span.
        googleLoginText.setText(getResources().getString(R.string.loginWithGoogle));
        googleLoginText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.new_start_fragment_text_tiny));
        googleLoginText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.new_start_fragment_text_xx_big));
        googleLoginText.resizeText();

        googlePlusCoinText.setText(getContext().getString(R.string.plus_point,xc));
        googlePlusCoinText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.text_micro));
        googlePlusCoinText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.text_x_big));
        googlePlusCoinText.resizeText();
        googleLoginButton.setOnClickListener(listener);
    }

    public void updateXcOnButtons(int xc) {
        // Each label gets its own CounterAnimator instance, started on that label, and both count
        // toward the same xc using the plus_point format.
        googlePlusCoinText.startAnimation(new CounterAnimator(googlePlusCoinText, xc, R.string.plus_point));
        facebookPlusCoinText.startAnimation(new CounterAnimator(facebookPlusCoinText, xc, R.string.plus_point));
    }

}
