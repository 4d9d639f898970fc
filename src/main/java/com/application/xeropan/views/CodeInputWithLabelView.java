/*
 * A ConstraintLayout that pairs a CodeInputView with two labels and looks up a classroom while the
 * user types. bind must run first: it stores the callbacks and attaches the text watcher. On each
 * edit the watcher records the text in latestRequestedCode. It then tests the text against two
 * regex resources and starts getClassroomByCode in the background, with a flag that tells the
 * service which kind of code it is. Responses are dropped unless their code still equals
 * latestRequestedCode. A joinable result shows the teacher's name, and other results show an error
 * message, one form of which has a clickable explanation link.
 */
package com.application.xeropan.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassroomType;
import com.application.xeropan.classroom.model.OnClassroomTypeChangedCallback;
import com.application.xeropan.classroom.net.ClassRoomWebServerService;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.dkt.model.ClassroomSearchExplanationCallback;
import com.application.xeropan.utils.KeyboardManager;
import com.application.xeropan.utils.OnOneClickListener;
import com.application.xeropan.utils.UiUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_code_input_with_label_view)
public class CodeInputWithLabelView extends ConstraintLayout
{
    @ViewById
    CodeInputView codeInput;

    @ViewById
    TextView firstLabel;

    @ViewById
    TextView secondLabel;

    /**
     * Bean injected by AndroidAnnotations; getClassroomByCode calls setRestService on it before
     * each request.
     */
    @Bean
    public ClassRoomWebServerService classRoomWebServerService;

    @Bean
    protected SessionManager sessionManager;

    private Callback<ClassRoomDTO> classRoomCallback;
    private ClassroomSearchExplanationCallback errorExplanationCallback;
    /**
     * volatile because the watcher writes it on the UI thread while web service callbacks read it
     * to detect stale responses.
     */
    private volatile String latestRequestedCode;

    public CodeInputWithLabelView(Context context)
    {
        super(context);
    }

    public CodeInputWithLabelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CodeInputWithLabelView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before any text change, since the watcher's no-match branch calls classRoomCallback
     * without a null check.
     */
    public void bind(ClassroomSearchExplanationCallback errorExplanationCallback, Callback<ClassRoomDTO> classRoomCallback, OnClassroomTypeChangedCallback classTypeChangedCallback)
    {
        this.classRoomCallback = classRoomCallback;
        this.errorExplanationCallback = errorExplanationCallback;
        codeInput.bind(getWatcherForCodeInput(classTypeChangedCallback));
    }

    @Background
    public void getClassroomByCode(String code, boolean isNexus)
    {
        classRoomWebServerService.setRestService(isNexus);

        classRoomWebServerService.getClassByCode(code, new Callback<ClassRoomDTO>()
        {
            @Override
            public void failure(RetrofitError error)
            {
                // Drops late answers. For example, a failure for "AB12" that arrives after the
                // user typed "AB123" is ignored.
                if (!code.equals(latestRequestedCode))
                    return;
                // The listener gets no error details, only failure(null).
                if (classRoomCallback != null)
                    classRoomCallback.failure(null);

                setErrorForClassroomNotFound();
            }

            @Override
            public void success(ClassRoomDTO classRoomDTO, Response response)
            {
                if (!code.equals(latestRequestedCode))
                    return;
                // A null result, or a classroom that canJoinToClass rejects for the user's DKT
                // membership, falls through to the clickable-link error.
                if (classRoomDTO != null && classRoomDTO.canJoinToClass(sessionManager.isDktMember()))
                {
                    if (classRoomCallback != null)
                    {
                        // Assumes the context is an XActivity; any other context throws
                        // ClassCastException here.
                        KeyboardManager.hideKeyboard((XActivity) getContext(), codeInput);
                        classRoomCallback.success(classRoomDTO, response);
                        codeInput.clearFocusFromInput();
                    }

                    // The teacher name is shown even when no classRoomCallback is set.
                    setClassTeacherName(classRoomDTO.getTeacher().getFullName());
                }
                else
                {
                    setErrorWithClickableLink();
                }
            }
        });
    }

    /**
     * Runs on the UI thread, and does nothing, not even clear focus, when the context is not an
     * Activity.
     */
    @UiThread
    void hideKeyboard()
    {
        if (getContext() instanceof Activity)
        {
            View view = ((Activity) getContext()).getCurrentFocus();
            // The keyboard can only be hidden through a window token, so the step is skipped
            // without a focused view that has one.
            if (view != null && view.getWindowToken() != null)
            {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            codeInput.clearFocusFromInput();
        }
    }

    private TextWatcher getWatcherForCodeInput(OnClassroomTypeChangedCallback classTypeChangedCallback)
    {
        return new TextWatcher()

        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Recorded before matching, so responses still pending for older text are
                // discarded even when the new text matches neither pattern.
                latestRequestedCode = s.toString();
                // Both patterns are compiled from string resources on every edit, ignore case, and
                // must match the whole text. The classroom pattern is tested first, so text
                // matching both is treated as a classroom.
                Pattern classRoomCodePattern = Pattern.compile(getResources().getString(R.string.classroom_code_regex), Pattern.CASE_INSENSITIVE);
                Matcher classRoomCodeMatcher = classRoomCodePattern.matcher(s.toString());

                Pattern nexusCodePattern = Pattern.compile(getResources().getString(R.string.nexus_code_regex), Pattern.CASE_INSENSITIVE);
                Matcher nexusCodeMatcher = nexusCodePattern.matcher(s.toString());

                if(classRoomCodeMatcher.matches())
                {
                    classTypeChangedCallback.onClassroomTypeChanged(ClassroomType.CLASSROOM);
                    getClassroomByCode(s.toString(), false);
                }
                else if (nexusCodeMatcher.matches())
                {
                    classTypeChangedCallback.onClassroomTypeChanged(ClassroomType.NEXUS);
                    getClassroomByCode(s.toString(), true);
                }
                else {
                    // Neither pattern matched: the listener is told the lookup failed and both
                    // labels are hidden.
                    classRoomCallback.failure(null);
                    firstLabel.setVisibility(View.GONE);
                    secondLabel.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Clearing the click listener and movement method removes the link behaviour that
     * setErrorWithClickableLink may have left, so the first label becomes plain text again.
     */
    public void setClassTeacherName(String teacherName)
    {
        setFirstLabelTextColor(ContextCompat.getColor(getContext(), R.color.ux_general_dark_text));
        firstLabel.setOnClickListener(null);
        firstLabel.setMovementMethod(null);
        firstLabel.setText(getContext().getString(R.string.code_input_description_teacher));
        setSecondLabelVisibility(VISIBLE);
        secondLabel.setText(teacherName);
        setSecondLabelVisibility(VISIBLE);
        setFirstLabelVisibility(VISIBLE);
    }

    /**
     * Applies the same visibility value to both labels.
     */
    public void setDetailsVisibility(int visibility)
    {
        setFirstLabelVisibility(visibility);
        setSecondLabelVisibility(visibility);
    }

    /**
     * Shows only the first label, in the error color, with the not-found message.
     */
    public void setErrorForClassroomNotFound()
    {
        setSecondLabelVisibility(View.GONE);
        setFirstLabelVisibility(VISIBLE);
        setFirstLabelTextColor(ContextCompat.getColor(getContext(), R.color.code_input_description_error_text_color));
        firstLabel.setText(getContext().getString(R.string.code_input_error_message));
    }

    public void setFirstLabelVisibility(int visibility)
    {
        firstLabel.setVisibility(visibility);
    }

    /**
     * If the highlighted text is not found in the label (startIndex null), only the color and
     * visibility change, and the first label keeps whatever text it had before.
     */
    public void setErrorWithClickableLink()
    {
        setSecondLabelVisibility(View.GONE);
        setFirstLabelVisibility(VISIBLE);
        setFirstLabelTextColor(ContextCompat.getColor(getContext(), R.color.code_input_description_error_text_color));

        String label = getResources().getString(R.string.classroom_join_popup_error_locale_label);
        String highlightedText = getResources().getString(R.string.classroom_join_popup_error_locale_label_highlight);
        Integer startIndex = UiUtils.findTargetTextStartIndexForSpannable(highlightedText, label);

        SpannableString ss = new SpannableString(label);

        if (startIndex != null)
        {
            // The span runs from startIndex to the end of the label. Tapping the span and tapping
            // the whole label both hide the keyboard before notifying errorExplanationCallback.
            Spannable clickableText = UiUtils.adjustClickableText(ss, startIndex, label.length(), getContext(), R.color.code_input_description_error_text_color, true, () -> {
                if (errorExplanationCallback != null)
                {
                    hideKeyboard();
                    errorExplanationCallback.onSearchClassroomErrorExplanationClicked();
                }
            });

            firstLabel.setText(clickableText);
            firstLabel.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight stops LinkMovementMethod from tinting the span when it is
            // tapped.
            firstLabel.setHighlightColor(Color.TRANSPARENT);
            firstLabel.setOnClickListener(new OnOneClickListener()
            {
                @Override
                public void onOneClick(View v)
                {
                    if (errorExplanationCallback != null)
                    {
                        hideKeyboard();
                        errorExplanationCallback.onSearchClassroomErrorExplanationClicked();
                    }
                }
            });
        }
    }

    private void setFirstLabelTextColor(int textColor)
    {
        firstLabel.setTextColor(textColor);
    }

    private void setSecondLabelVisibility(int visibility)
    {
        secondLabel.setVisibility(visibility);
    }
}
