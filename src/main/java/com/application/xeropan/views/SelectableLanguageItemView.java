package com.application.xeropan.views;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.SelectableLanguageListAdapter;
import com.application.xeropan.models.SelectableLanguageModel;
import com.application.xeropan.models.SelectableLanguageRes;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A row of the language picker: the language's flag, its name and its name translated; a tap
 * selects it.
 */
@EViewGroup(R.layout.view_selectable_language_item)
public class SelectableLanguageItemView extends RelativeLayout {

    @ViewById
    RelativeLayout root;
    @ViewById
    ImageView languageIcon;
    @ViewById
    TextView languageTitle;
    @ViewById
    TextView languageTranslatedTitle;

    private final SelectableLanguageListAdapter.SelectableLanguageInteractor interactor;
    private SelectableLanguageModel model;

    public SelectableLanguageItemView(Context context, SelectableLanguageListAdapter.SelectableLanguageInteractor interactor) {
        super(context);
        this.interactor = interactor;
    }

    /**
     * The name is read from the given resources (those of the language the picker is shown in);
     * null means this view's own. The translated name is always in the app's language.
     */
    public void bind(SelectableLanguageModel model, Resources resources) {
        this.model = model;
        SelectableLanguageRes languageRes = model.getLanguageRes();
        Resources titleResources = resources != null ? resources : getResources();
        languageIcon.setImageResource(languageRes.getLanguageIconRes());
        languageTitle.setText(titleResources.getString(languageRes.getLanguageTitleRes()));
        languageTranslatedTitle.setText(getResources().getString(languageRes.getLanguageTranslatedTitleRes()));
    }

    @Click
    void root() {
        if (interactor != null && model != null) {
            interactor.onLanguageSelected(model);
        }
    }
}
