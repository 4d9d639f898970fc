/*
 * Shows a language picker in one of two modes: the language the app speaks, or the language the
 * user learns. A tapped row is forwarded to the host activity. After the views are bound, init
 * builds the list adapter, fills the titles and a clickable footer for the chosen mode, and binds
 * a list of SelectableLanguageModel rows. In LEARNED_LANGUAGE mode, a list handed over earlier
 * through setLanguages or updateLanguageProgress is reused. In APP_LANGUAGE mode the list is
 * always rebuilt from targetLanguage, which must be set before the view is created. Taps reach
 * handleSelectedLanguage through the adapter callback, and they only have an effect when the host
 * implements SelectedLanguageManager.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.SelectableLanguageListAdapter;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.interfaces.SelectedLanguageManager;
import com.application.xeropan.models.SelectableLanguageModel;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.TargetLanguageRes;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.SpannableUtils;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.partial_language_chooser)
public class LanguagesFragment extends XFragment {

    /**
     * Defaults to APP_LANGUAGE. A builder argument, and then saved state, may replace it before
     * init reads it, so the mode is fixed for the life of each view.
     */
    @FragmentArg
    @InstanceState
    protected LanguageChooserMode languageChooserMode = LanguageChooserMode.APP_LANGUAGE;

    @ViewById
    protected RecyclerView languageRecyclerView;
    @ViewById
    protected TextView languageChooserTitle;
    @ViewById
    protected TextView languageChooserSelectorHeader;
    @ViewById
    protected TextView languageChooserSelectorDescription;
    @ViewById
    protected TextView languageChooserFooterText;
    @ViewById
    protected TextView selectedLanguageText;

    @Bean
    protected ResourceManager resourceManager;
    protected SelectableLanguageListAdapter adapter;
    /**
     * Stays null when the host context does not implement SelectedLanguageManager, and in that
     * case every tap is dropped.
     */
    private SelectedLanguageManager selectedLanguageManager;


    /**
     * The learned language that the app-language list is built for. Unlike languageModels, it
     * survives recreation through saved state.
     */
    @InstanceState
    protected SelectableLanguageRes targetLanguage;
    /**
     * The rows currently bound. They are kept across view recreation within the same instance but
     * are not saved, so after a restore LEARNED_LANGUAGE mode loads them again.
     */
    private ArrayList<SelectableLanguageModel> languageModels;

    private SimplePopupHelper simplePopupHelper;

    /**
     * Routes a tapped row by mode. In LEARNED_LANGUAGE mode the row is only forwarded when its
     * TargetLanguageRes reports it available to learn, so unavailable languages stay in the list
     * but do nothing on tap.
     */
    private void handleSelectedLanguage(final SelectableLanguageModel languageModel) {
        if (selectedLanguageManager != null) {
            switch (languageChooserMode) {
                case APP_LANGUAGE:
                    selectedLanguageManager.onAppLanguageSelected(languageModel);
                    break;
                case LEARNED_LANGUAGE:
                    TargetLanguageRes selectedTargetLanguage = TargetLanguageRes.findByLanguage(languageModel.getLanguageRes());
                    if (selectedTargetLanguage.isAvailableToLearn()) {
                        selectedLanguageManager.onLearnedLanguageSelected(languageModel);
                    }
                    break;
            }
        }
    }

    /**
     * Guarded by isAdded so that a detached fragment does not build a layout manager without a
     * context.
     */
    private void setRecyclerView() {
        if (isAdded()) {
            languageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            languageRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Makes the whole string a single clickable, underlined span. Overriding updateDrawState
     * without calling super keeps the view's own text colour instead of the link colour.
     * LinkMovementMethod is what delivers touches to the span, and the transparent highlight stops
     * the text from flashing when pressed. A null callback makes the tap a no-op.
     */
    protected void adjustClickableText(TextView textView, String originalString, ClickableStringCallback clickableStringCallback) {
        SpannableString ss = new SpannableString(originalString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (clickableStringCallback != null) {
                    clickableStringCallback.execute();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Replaces the adapter contents wholesale. Before init has created the adapter the call is
     * ignored, so early callers depend on languageModels being picked up in init instead.
     */
    public void bind(ArrayList<SelectableLanguageModel> selectableLanguages) {
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(selectableLanguages);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs each time a new view is bound, so a fresh adapter is created for every view, and
     * onDestroyView detaches the previous one.
     */
    @AfterViews
    protected void init() {
        simplePopupHelper = new SimplePopupHelper();
        // The isAdded check drops taps that arrive after the fragment has been detached.
        adapter = new SelectableLanguageListAdapter(languageModel -> {
            if (isAdded()) {
                handleSelectedLanguage(languageModel);
            }
        });
        setRecyclerView();
        switch (languageChooserMode) {
            case APP_LANGUAGE:
                languageChooserTitle.setText(getString(R.string.Language_Chooser_App_Language_Header));
                languageChooserSelectorHeader.setText(getString(R.string.Language_Chooser_App_Language_Selector_Header));
                languageChooserSelectorDescription.setVisibility(View.VISIBLE);
                adjustClickableText(
                        languageChooserFooterText,
                        getString(R.string.Cant_Find_Language_Dialog_Hint),
                        () -> LanguageChooserUtils.showCantFindNativeLanguageDialog(
                                getContext(),
                                getResources(),
                                simplePopupHelper
                        )
                );

                // Localize languages
                List<SelectableLanguageRes> availableLanguagesAsRes = TargetLanguageRes.getAvailableAppLanguagesByLearnedLanguage(targetLanguage, app.getCurrentLocale(), getContext());

                // Replaces anything stored through setLanguages with the languages available for
                // targetLanguage in the current locale.
                languageModels = new ArrayList<>();
                for (SelectableLanguageRes languageRes : availableLanguagesAsRes) {
                    languageModels.add(new SelectableLanguageModel(languageRes, SelectableLanguageModel.Mode.APP_LANGUAGE));
                }
                bind(languageModels);
                // Without a target language, the instruction text and the selected-language line
                // are left untouched.
                if (targetLanguage != null) {
                    String selectedLanguageTitle = getString(targetLanguage.getLanguageTranslatedTitleRes());

                    String instruction = this.resourceManager.getAppLanguageChooserInstruction(getContext(), targetLanguage.getLanguageCode());

                    languageChooserSelectorDescription.setText(Html.fromHtml(instruction));
                    selectedLanguageText.setVisibility(View.VISIBLE);
                    // This local String shadows the selectedLanguageText field, which is why the
                    // next call uses this.selectedLanguageText for the view; that call sets the
                    // title in bold within the sentence.
                    String selectedLanguageText = getString(R.string.Language_Chooser_Target_Language_Selected_Language, selectedLanguageTitle);
                    SpannableUtils.highlightInText(this.selectedLanguageText, "fonts/Roboto-Bold.ttf", selectedLanguageTitle, selectedLanguageText);

                    // For ENGLISH_PA the hint footer is hidden; for any other target it stays as
                    // set above.
                    if (targetLanguage.equals(SelectableLanguageRes.ENGLISH_PA)) {
                        languageChooserFooterText.setVisibility(View.GONE);

                    }
                }

                break;
            case LEARNED_LANGUAGE:
                languageChooserTitle.setText(getString(R.string.Language_Chooser_Target_Language_Header));
                languageChooserSelectorHeader.setText(getString(R.string.Language_Chooser_Target_Language_Selector_Header));
                languageChooserSelectorDescription.setVisibility(View.GONE);
                languageChooserFooterText.setVisibility(View.VISIBLE);
                // Pushes the header down by the _7sdp dimension rounded to whole pixels; only this
                // mode sets this margin.
                UiUtils.setMargin(languageChooserSelectorHeader, null, Math.round(getResources().getDimension(R.dimen._7sdp)), null, null);
                adjustClickableText(
                        languageChooserFooterText,
                        getString(R.string.Cant_Find_Target_Language_Dialog_Hint),
                        () -> LanguageChooserUtils.showAskLearnableLanguageSuggestionDialog(
                                getContext(),
                                getResources(),
                                simplePopupHelper
                        )
                );

                // Learnable languages, without progress data, are loaded only when nothing was
                // supplied earlier, so a list from setLanguages or updateLanguageProgress is kept.
                if (languageModels == null) {
                    languageModels = LanguageChooserUtils.getLearnableLanguagesAsLanguageModels(null, app.getUser_2());
                }
                bind(languageModels);

                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectedLanguageManager) {
            this.selectedLanguageManager = (SelectedLanguageManager) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter lets the old RecyclerView let go of it. The subclass clears its
        // view references only after this has run.
        if (languageRecyclerView != null) {
            languageRecyclerView.setAdapter(null);
        }
    }

    /**
     * Ignored unless the fragment is added and the profile has at least one progress entry;
     * otherwise the current rows remain. When it does apply, the rows are rebuilt with that
     * progress and bound at once.
     */
    public void updateLanguageProgress(final ProfileDTO profileDTO) {
        if (isAdded() && profileDTO != null && profileDTO.getLanguageProgress() != null && profileDTO.getLanguageProgress().size() > 0) {
            languageModels = LanguageChooserUtils.getLearnableLanguagesAsLanguageModels(profileDTO.getLanguageProgress(), app.getUser_2());
            bind(languageModels);
        }
    }

    /**
     * Only stores the list. It appears when init next runs in LEARNED_LANGUAGE mode or on a later
     * bind; APP_LANGUAGE mode overwrites it.
     */
    public void setLanguages(ArrayList<SelectableLanguageModel> languages) {
        this.languageModels = languages;
    }

    /**
     * Read by init in APP_LANGUAGE mode, so it must be set before the view is created to take
     * effect.
     */
    public void setTargetLanguage(SelectableLanguageRes targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public enum LanguageChooserMode {
        APP_LANGUAGE,
        LEARNED_LANGUAGE
    }
}
