/*
 * Static helpers keyed on a language identifier, each resolved through
 * SelectableLanguageRes.findByIdentifier, give share URLs, island counts, text-to-speech locales
 * and progress checks. Other helpers turn per-language star progress into the list of languages a
 * user may pick, filtered by the user's member groups and ordered by TargetLanguageRes. The
 * remaining helpers show the survey, cannot-find-language and force-English dialogs through a
 * SimplePopupHelper, with UXDialogManager building the last two.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.application.xeropan.R;
import com.application.xeropan.models.ClickableTextDelegate;
import com.application.xeropan.models.CollectedStarsModel;
import com.application.xeropan.models.ImageSpanDelegate;
import com.application.xeropan.models.SelectableLanguageModel;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.TargetLanguageRes;
import com.application.xeropan.models.dto.LanguageProgressDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageChooserUtils {
    /**
     * Island counts per language; getIslandCount uses the English value for any language it does
     * not list.
     */
    public static final int ENGLISH_LEVEL_COUNTER = 13;
    public static final int ENPAM_LEVEL_COUNTER = 3;
    public static final int FRENCH_LEVEL_COUNTER = 3;
    public static final int GERMAN_LEVEL_COUNTER = 7;
    public static final int SPANISH_LEVEL_COUNTER = 4;

    /**
     * Returns an empty string when context is null; German, French and Spanish get their own share
     * string and every other resolved language gets the English one.
     */
    public static String getFacebookShareUrl(Context context, String languageIdentifier) {
        if (context != null) {
            SelectableLanguageRes language = SelectableLanguageRes.findByIdentifier(languageIdentifier);
            switch (language) {
                case GERMAN:
                    return context.getResources().getString(R.string.share_on_facebook_de);
                case FRENCH:
                    return context.getResources().getString(R.string.share_on_facebook_fr);
                case SPANISH:
                    return context.getResources().getString(R.string.share_on_facebook_es);
                default:
                    return context.getResources().getString(R.string.share_on_facebook_en);
            }
        }

        return "";
    }

    /**
     * For GERMAN this gives 7, so hasNextIsland is true for islands up to 6 and false from 7.
     */
    public static int getIslandCount(String languageIdentifier) {
        SelectableLanguageRes language = SelectableLanguageRes.findByIdentifier(languageIdentifier);

        switch (language) {
            case GERMAN:
                return GERMAN_LEVEL_COUNTER;
            case FRENCH:
                return FRENCH_LEVEL_COUNTER;
            case SPANISH:
                return SPANISH_LEVEL_COUNTER;
            case ENGLISH_PA:
                return ENPAM_LEVEL_COUNTER;
            default:
                return ENGLISH_LEVEL_COUNTER;
        }
    }

    /**
     * Null list entries are skipped; a null or empty list still yields every language the user may
     * add, only without star data.
     */
    public static ArrayList<SelectableLanguageModel> getLearnableLanguagesAsLanguageModels(List<LanguageProgressDTO> learnableLanguages, UserDTO user) {
        ArrayList<CollectedStarsModel> collectedStars = new ArrayList<>();
        if (learnableLanguages != null) {
            for (LanguageProgressDTO learnableLanguage : learnableLanguages) {
                if (learnableLanguage != null) {
                    collectedStars.add(new CollectedStarsModel(learnableLanguage.getLearnedLanguage().getLanguageCode(), learnableLanguage.getCollectedStars(), learnableLanguage.getMaxStars()));
                }
            }
        }
        return getLearnableLanguagesAsLanguageModels(collectedStars, user);
    }

    /**
     * Null or empty identifiers return Locale.ENGLISH before any lookup; French maps to
     * Locale.FRANCE, which carries a country, while German and English are language-only, and
     * every other language gets Locale.ENGLISH.
     */
    public static Locale getLocaleForAndroidTTS(String languageIdentifier) {
        if (languageIdentifier == null || languageIdentifier.isEmpty()){
            return Locale.ENGLISH;
        }
        SelectableLanguageRes language = SelectableLanguageRes.findByIdentifier(languageIdentifier);

        switch (language) {
            case GERMAN:
                return Locale.GERMAN;
            case ENGLISH:
                return Locale.ENGLISH;
            case FRENCH:
                return Locale.FRANCE;
            default:
                return Locale.ENGLISH;
        }

    }

    /**
     * True on the first non-null progress whose learned language is the given one and whose
     * profile is not new; a null language, or a null or empty list, gives false.
     */
    public static boolean hasLanguageProgress(SelectableLanguageRes language, final List<LanguageProgressDTO> languageProgresses) {
        if (language != null
                && languageProgresses != null && languageProgresses.size() > 0) {
            for (LanguageProgressDTO languageProgress : languageProgresses) {
                if (languageProgress != null
                        && languageProgress.getLearnedLanguage() == language
                        && !languageProgress.isNewProfile()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Strict comparison: with a count of 3, island 2 has a next island and island 3 does not.
     */
    public static boolean hasNextIsland(String languageIdentifier, int island) {
        return island < getIslandCount(languageIdentifier);
    }

    // A language can be added if it is available for any of the groups the user belongs to;
    // users outside both member groups (or no user at all) count as B2C.
    private static boolean languageCanBeAdded(TargetLanguageRes targetLanguage, UserDTO user) {
        boolean isDKT = user != null && user.isDktMember();
        boolean isPA = user != null && user.isPublicAdministrationMember();
        boolean isB2C = !isDKT && !isPA;

        // Example: a user in both member groups is not B2C, so a language available only to B2C
        // users is refused, while one open to either group is accepted.
        return (isPA && targetLanguage.isAvailableForPublicAdministrationUsers())
                || (isDKT && targetLanguage.isAvailableForDktUsers())
                || (isB2C && targetLanguage.isAvailableForB2CUsers());
    }

    /**
     * Builds a map from each resolved language to its star model, where a later entry with the
     * same language replaces an earlier one. It then walks TargetLanguageRes.values(), so the
     * result follows that enum's order rather than the input order, and input languages with no
     * target entry are dropped.
     */
    private static ArrayList<SelectableLanguageModel> getLearnableLanguagesAsLanguageModels(ArrayList<CollectedStarsModel> learnableLanguages, UserDTO user) {
        ArrayList<SelectableLanguageModel> learnableLanguageModules = new ArrayList<>();
        HashMap<SelectableLanguageRes, CollectedStarsModel> collectedStarsHashMap = new HashMap<>();
        if (learnableLanguages != null && !learnableLanguages.isEmpty()) {
            for (CollectedStarsModel learnableLanguageList : learnableLanguages) {

                collectedStarsHashMap.put(SelectableLanguageRes.findByIdentifier(learnableLanguageList.getLanguageCode()), learnableLanguageList);
            }
        }
        for (TargetLanguageRes learnableLanguage : TargetLanguageRes.values()) {

            // Both branches apply the same group filter; they differ only in whether star data is
            // attached to the model.
            if (collectedStarsHashMap.containsKey(learnableLanguage.getTargetLanguageRes())) {

                if (languageCanBeAdded(learnableLanguage, user)) {
                    learnableLanguageModules.add(new SelectableLanguageModel(learnableLanguage.getTargetLanguageRes(), collectedStarsHashMap.get(learnableLanguage.getTargetLanguageRes())));
                }
            } else {
                if (languageCanBeAdded(learnableLanguage, user)) {
                    learnableLanguageModules.add(new SelectableLanguageModel(learnableLanguage.getTargetLanguageRes()));
                }
            }
        }


        return learnableLanguageModules;
    }

    /**
     * With a null context nothing happens and the popup stays open; otherwise the popup is closed
     * before LinkHelper opens surverUrl.
     */
    private static void openSurvey(final Context context, Resources resources, final SimplePopupHelper simplePopupHelper, final String surverUrl) {

        if (context != null) {
            simplePopupHelper.closeDialogs();
            final LinkHelper linkHelper = new LinkHelper(context);
            linkHelper.openSurveyForTargetLanguages(resources, surverUrl);
        }
    }

    public static void showAskLearnableLanguageSuggestionDialog(final Context context, Resources resources, final SimplePopupHelper simplePopupHelper) {
        // The survey URL comes from a string resource read through the given context.
        openSurvey(context, resources, simplePopupHelper, context.getResources().getString(R.string.ask_learnable_language_suggestion_dialog_url));
    }

    /**
     * Does nothing unless context and simplePopupHelper are non-null. The dialog shows a flag
     * image at the configured key in the message and makes the mail address clickable; it closes
     * through the next button or the close button.
     */
    public static void showCantFindNativeLanguageDialog(final Context context, final Resources resources, final SimplePopupHelper simplePopupHelper) {

        if (context != null && simplePopupHelper != null) {

            UXDialogManager manager = new UXDialogManager.Builder()
                    .setTitle(resources.getString(R.string.Cant_Find_Language_Dialog_Title))
                    .setTitleBottomPadding(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                    .setMessage(resources.getString(R.string.Cant_Find_Language_Dialog_Message))
                    .setNextButtonText(resources.getString(R.string.Cant_Find_Language_Dialog_Next_Button))
                    .setNextButtonTopMargin(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                    .setImageSpanDelegate(new ImageSpanDelegate(resources.getString(R.string.Cant_Find_Language_Dialog_Flag_Key), R.drawable.ux_login_flag_en, R.dimen.level_jump_popup_span_icon_size))
                    .setClickableTextDelegate(new ClickableTextDelegate(resources.getString(R.string.mailAdress), () -> {
                        // ACTION_SENDTO with a mailto URI goes through a chooser, so the user
                        // picks the mail app.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto: " + resources.getString(R.string.mailAdress)));
                        context.startActivity(Intent.createChooser(intent, resources.getString(R.string.Send_Email)));

                    }))
                    .setNextButtonListener(strings -> simplePopupHelper.closeDialogs())
                    .showCloseButton()
                    .build();


            simplePopupHelper.showUXDialog(context, manager, true);
        }


    }

    /**
     * Does nothing unless context, simplePopupHelper and resources are non-null; the message names
     * the target language by its translated title.
     */
    public static void showForceEnglish(final Context context, final Resources resources, final TargetLanguageRes targetLanguage, final SimplePopupHelper simplePopupHelper, final SimpleSuccessCallback nextCallBack, final SimpleSuccessCallback cancelCallBack) {

        if (context != null && simplePopupHelper != null && resources != null) {

            UXDialogManager manager = new UXDialogManager.Builder()
                    .setTitle(resources.getString(R.string.force_english_popup_title))
                    .setTitleBottomPadding(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                    .setMessage(resources.getString(R.string.force_english_popup_message, context.getString(targetLanguage.getTargetLanguageRes().getLanguageTranslatedTitleRes())))
                    .setNextButtonText(resources.getString(R.string.force_english_popup_button))
                    .setNextButtonTopMargin(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                    .setNextButtonListener(strings -> {
                        // The popup is closed before nextCallBack runs; both nextCallBack and
                        // cancelCallBack are only called when non-null.
                        simplePopupHelper.closeDialogs();
                        if (nextCallBack != null) {
                            nextCallBack.success();
                        }
                    })
                    .setCancelButtonText(resources.getString(R.string.force_english_popup_secondary))
                    .preventCancelCallbackInvokeOnDismiss()
                    .setCancelCallback(() -> {
                        if (cancelCallBack != null) {
                            cancelCallBack.success();
                        }
                    })
                    .build();


            simplePopupHelper.showUXDialog(context, manager, true);
        }


    }

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private LanguageChooserUtils() {
    }

}
