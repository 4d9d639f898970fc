/*
 * A login button that shows a brand icon, an HTML-capable label and a circular progress spinner,
 * styled by ButtonType. Callers pass a type, text and listener to bind or
 * bindButtonOnLoginRecommendation, which store them in fields and, once the child views are
 * injected, apply them through initializeButton. initializeButton sets the icon, background and
 * colors, then installs the touch handler. If a bind arrives before injection, init replays the
 * stored call. Releasing the button swaps the label for the spinner and forwards to the listener;
 * resetButton restores the label, and setButtonChecked switches to a dimmed state that ignores
 * touches.
 */
package com.application.xeropan.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_base_login_button)
public class BaseLoginButtonView extends LinearLayout {
    /**
     * Drawable alpha on the 0 to 255 scale, so 125 leaves the background a little under half
     * opaque.
     */
    private static final int CHECKED_ROOT_ALPHA = 125;
    /**
     * View alpha on the 0 to 1 scale, used for the icon and check mark in the non-Facebook checked
     * state.
     */
    private static final float CHECKED_VIEW_ALPHA = 0.5f;
    @ViewById
    PercentRelativeLayout root;

    @ViewById
    ImageView icon;

    @ViewById
    ImageView checkMark;

    @ViewById
    LinearLayout iconContainer;

    @ViewById
    TextView buttonText;

    @ViewById
    RelativeLayout loadingContainer;

    @ViewById
    CircularProgressView progressView;

    /**
     * Together with text and onClickListener, this is kept so init can replay a bind. It stays
     * null until the first bind, and init reads null as nothing to apply.
     */
    private ButtonType buttonType;
    private String text;
    private OnClickListener onClickListener;
    private boolean isAfterViews = false;
    /**
     * Tells init which bind method to replay. bind sets it to false and the compact variant sets
     * it to true.
     */
    private boolean isLoginRecommendation = false;

    /**
     * Runs first in initializeButton and calls equals on buttonType, so buttonType must be set.
     * Only the Google types tint the check mark; any other type leaves its color filter as it was.
     */
    private void setupProgressionColor() {
        if (buttonType.equals(ButtonType.Google) || buttonType.equals(ButtonType.GoogleProfile)) {
            progressView.setColor(getResources().getColor(R.color.google_login_text_color));
            checkMark.setColorFilter(ContextCompat.getColor(getContext(), R.color.google_login_text_color), PorterDuff.Mode.MULTIPLY);
        }else{
            progressView.setColor(getResources().getColor(R.color.white));
        }
    }

    public BaseLoginButtonView(Context context) {
        super(context);
    }

    public BaseLoginButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoginButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BaseLoginButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * All three arguments are stored before the isAfterViews check, so an early call is not lost.
     * Only this path centers the label; the compact path does not.
     */
    @UiThread
    public void bind(ButtonType buttonType, String text, OnClickListener listener) {
        isLoginRecommendation = false;
        this.buttonType = buttonType;
        this.text = text;
        onClickListener = listener;

        if(isAfterViews) {
            initializeButton(buttonType, text, listener);

            // center the text:
            buttonText.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Same storing as bind, plus compact sizing. If this runs before the views exist, init()
     * replays this method, so the compact sizing below is still applied.
     */
    @UiThread
    public void bindButtonOnLoginRecommendation(ButtonType buttonType, String text, OnClickListener listener) {
        isLoginRecommendation = true;
        this.buttonType = buttonType;
        this.text = text;
        onClickListener = listener;

        if(isAfterViews) {
            initializeButton(buttonType, text, listener);

            // show only one line:
            buttonText.setMaxLines(1);

            // make icon small:
            iconContainer.getLayoutParams().width = (int) getResources().getDimension(R.dimen._18sdp);
            // The same _18sdp value is used for width and height, so the icon box stays square.
            iconContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen._18sdp);
            iconContainer.requestLayout();

            // add margin to text view:
            PercentRelativeLayout.LayoutParams textViewLayoutParams = (PercentRelativeLayout.LayoutParams) buttonText.getLayoutParams();
            // gap_mini margins on left and right only. The same params object is then passed to
            // loadingContainer, so the spinner area lines up with the label.
            textViewLayoutParams.setMargins((int) getResources().getDimension(R.dimen.gap_mini), 0, (int) getResources().getDimension(R.dimen.gap_mini), 0);
            buttonText.setLayoutParams(textViewLayoutParams);
            buttonText.requestLayout();

            // do same for the loading container:
            loadingContainer.setLayoutParams(textViewLayoutParams);
            loadingContainer.requestLayout();

            // adjust progressView padding:
            int paddingSmall = (int) getResources().getDimension(R.dimen.gap_mini);
            // This overrides the gap_small padding that initializeButton set a moment earlier.
            // That works only because initializeButton runs before this line.
            progressView.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        }
    }

    /**
     * Runs once the child views are injected. isAfterViews is set before the replay, so the
     * replayed bind passes its own check instead of only storing the arguments again.
     */
    @AfterViews
    void init() {
        isAfterViews = true;

        // A null buttonType means no bind has happened yet. The button then stays unstyled until
        // the first bind.
        if(buttonType != null) {
            if (isLoginRecommendation) {
                bindButtonOnLoginRecommendation(buttonType, text, onClickListener);
            } else {
                bind(buttonType, text, onClickListener);
            }
        }
    }

    /**
     * Needs a non-null buttonType and injected views. Clicks go through the onClickListener field
     * that the bind methods set. Because it ends with enable, every re-initialization attaches a
     * fresh touch handler.
     */
    @UiThread
    public void initializeButton(ButtonType buttonType, String text, OnClickListener listener) {

        setupProgressionColor();

        // A null text keeps the current label. Non-null text is parsed as HTML, so markup such as
        // bold tags renders styled.
        if (text != null)
            buttonText.setText(Html.fromHtml(text));

        // Only the Google cases change the text color. Rebinding from Google to another type keeps
        // the Google text color.
        switch (buttonType) {
            case Facebook:
            case FacebookProfile: {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.fb_logo));
                root.setBackground(getResources().getDrawable(R.drawable.button_full_facebook));
                break;
            }
            case Google:
            case GoogleProfile: {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.google));
                root.setBackground(getResources().getDrawable(R.drawable.button_full_google_white));
                buttonText.setTextColor(getResources().getColor(R.color.google_login_text_color));
                break;
            }
            case LoginWithoutRegistration: {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.log_nelkul));
                root.setBackground(getResources().getDrawable(R.drawable.button_full_login));
                break;
            }
            case Coupon: {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.kupon));
                root.setBackground(getResources().getDrawable(R.drawable.button_full_coupon));

                // Only Coupon edits the percent layout info, setting the left and right margin percents to 0.2f. Other types
                // leave it unchanged, so these values stay if the view is later bound with another
                // type.
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) buttonText.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                info.leftMarginPercent = 0.2f;
                info.rightMarginPercent = 0.2f;
                buttonText.setLayoutParams(params);
                buttonText.requestLayout();

                break;
            }
        }

        // This is the normal spinner padding. The compact bind path replaces it afterward with
        // gap_mini.
        int paddingSmall = (int) getResources().getDimension(R.dimen.gap_small);
        progressView.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);

        enable();
    }

    /**
     * setOnTouchListener replaces any earlier listener, so repeated calls do not stack handlers.
     * ACTION_DOWN returns true, which makes the view keep receiving the gesture; without it the
     * ACTION_UP branch would never run.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void enable() {
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(.8f);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1f);
                        // Coupon keeps its label on release. Every other type hides the label and
                        // shows the spinner until resetButton or setButtonChecked changes that.
                        if (!buttonType.equals(ButtonType.Coupon)) {
                            loadingContainer.setVisibility(View.VISIBLE);
                            buttonText.setVisibility(View.GONE);
                        }
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        break;
                    }
                }

                // Reached after ACTION_UP and for every other action except DOWN, such as MOVE or
                // CANCEL. So a cancelled press also clears the 0.8 dim.
                v.setAlpha(1f);
                return false;
            }
        });
    }

    /**
     * With no listener, presses neither dim the button nor reach onClickListener.
     */
    public void disable() {
        root.setOnTouchListener(null);
    }

    /**
     * Undoes the loading state that a release shows and re-attaches the touch handler, including
     * after setButtonChecked has disabled it. Checked-state alphas and the check mark are not
     * touched here.
     */
    public void resetButton() {
        loadingContainer.setVisibility(View.GONE);
        buttonText.setVisibility(View.VISIBLE);
        enable();
    }

    @UiThread
    public void setButtonChecked(ButtonType buttonType, boolean isVerify) {
        // Returns without change when isVerify is false, or before injection, while checkMark is
        // still null.
        if(!isVerify || checkMark == null) {
            return;
        }
        // Only Facebook keeps full icon alpha. Any other type, FacebookProfile included, gets the
        // Google drawables, the tinted check mark and the 0.5 alpha.
        if (buttonType.equals(ButtonType.Facebook)) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.fb_logo));
            root.setBackground(getResources().getDrawable(R.drawable.button_full_facebook));
        } else {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.google));
            root.setBackground(getResources().getDrawable(R.drawable.button_full_google_white));
            checkMark.setColorFilter(ContextCompat.getColor(getContext(), R.color.google_login_text_color), PorterDuff.Mode.MULTIPLY);
            icon.setAlpha(CHECKED_VIEW_ALPHA);
            checkMark.setAlpha(CHECKED_VIEW_ALPHA);
        }
        loadingContainer.setVisibility(View.GONE);
        buttonText.setVisibility(View.GONE);
        checkMark.setVisibility(View.VISIBLE);
        // 125 of 255 dims the whole button face. disable then blocks touches, so a checked button
        // cannot be pressed again.
        root.getBackground().setAlpha(CHECKED_ROOT_ALPHA);
        disable();
    }

    /**
     * Unlike initializeButton, this sets plain text without HTML parsing, so any tags appear
     * literally.
     */
    public void setTextOnButton(String text) {
        buttonText.setText(text);
    }

    public enum ButtonType {
        Facebook, FacebookProfile, Google, GoogleProfile, LoginWithoutRegistration, Coupon
    }
}
