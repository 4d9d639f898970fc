/*
 * Shows a row of underlined, tappable special characters for a learned language, with an icon that
 * switches the row between the original characters and their upper-case forms. bind fetches the
 * characters from the provider, creates one TextView per character in the container, and installs
 * the toggle handler. Tapping a character passes its current text to the callback, so the case
 * shown at that moment is the one reported. show and hide toggle the root's visibility.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.CharacterClickCallback;
import com.application.xeropan.modules.SpecialCharactersProvider;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.special_characters_view)
public class SpecialCharactersView extends ConstraintLayout {

    @Bean
    SpecialCharactersProvider specialCharactersProvider;
    /**
     * Starts empty, so isBound is false until bind receives a non-empty list.
     */
    private List<Character> characters = new ArrayList<>();
    private List<Character> upperCaseCharacters = new ArrayList<>();
    /**
     * Holds one TextView per bound character, in the same order as characters and
     * upperCaseCharacters.
     */
    private List<TextView> textViews = new ArrayList<>();

    private boolean isUpperCase;
    @ViewById LinearLayout specialCharactersContainer;
    @ViewById ImageView specialCharacterUppercaseIcon;
    @ViewById ConstraintLayout specialCharactersRoot;

    public SpecialCharactersView(Context context) {
        super(context);
    }

    public SpecialCharactersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialCharactersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews protected void init() {
        isUpperCase = false;
        // A tap before bind does not change any text; it only installs the toggle handler with the
        // list held in the field at that moment.
        specialCharacterUppercaseIcon.setOnClickListener(v -> setSpecialUppercaseIconClick(characters));
    }

    private void setSpecialUppercaseIconClick(List<Character> characters) {
        // Each tap flips the case and rewrites every TextView. The first tap shows upper case with
        // the active icon, and the next restores the list captured when this handler was
        // installed.
        specialCharacterUppercaseIcon.setOnClickListener(v -> {
            isUpperCase = !isUpperCase;

            if (isUpperCase) {
                setTextViewsWithCharacters(upperCaseCharacters);
                specialCharacterUppercaseIcon.setImageResource(R.drawable.ic_special_character_uppercase_icon_active);
            } else {
                setTextViewsWithCharacters(characters);
                specialCharacterUppercaseIcon.setImageResource(R.drawable.ic_special_character_uppercase_icon_inactive);
            }
        });
    }

    private void setTextViewsWithCharacters(List<Character> characters) {
        // Walks the given list by index, so textViews needs at least as many entries as the list
        // or get throws IndexOutOfBoundsException.
        for (int characterIndex = 0; characterIndex < characters.size(); characterIndex++) {
            textViews.get(characterIndex).setText(characters.get(characterIndex).toString());
        }
    }

    public void bind(String languageCode, CharacterClickCallback characterClickCallback) {
        characters = specialCharactersProvider.getByLearnedLanguageCode(languageCode);
        float padding = getResources().getDimension(R.dimen._4sdp);
        float marginStart = getResources().getDimension(R.dimen._12sdp);

        // An empty provider result adds no views and installs no toggle handler, and isBound stays
        // false.
        if (!characters.isEmpty()) {
            for (int i = 0; i < characters.size(); i++) {
                // The upper-case list is built in step with the views; for example, ä becomes Ä at
                // the same index.
                upperCaseCharacters.add(Character.toUpperCase(characters.get(i)));
                TextView textView = new TextView(getContext());
                textView.setPadding(
                        Math.round(padding),
                        Math.round(padding),
                        Math.round(padding),
                        Math.round(padding)
                );
                specialCharactersContainer.addView(textView);
                // addView gives the child LinearLayout parameters, so this cast holds. The first
                // character gets no start margin and every later one gets 12sdp.
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.setMarginStart(i == 0 ? 0 : Math.round(marginStart));
                textView.setTextAppearance(getContext(), R.style.SpecialCharacters);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView.setGravity(Gravity.CENTER);

                textViews.add(textView);
                textViews.get(i).setText(characters.get(i).toString());
                // The text is read at tap time rather than captured, so after toggling the
                // callback receives the upper-case character.
                textView.setOnClickListener(v -> characterClickCallback.onCharacterClicked(textView.getText().toString()));
            }

            setSpecialUppercaseIconClick(characters);
        }
    }

    public boolean isBound() {
        // True once bind has stored a non-empty character list.
        return !characters.isEmpty();
    }

    public void show() {
        specialCharactersRoot.setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE removes the row from layout entirely, unlike INVISIBLE, which would keep its space.
        specialCharactersRoot.setVisibility(GONE);
    }
}
