/*
 * Sends text to GoogleTranslator with a source language picked from the calling context and
 * forwards the result or error to a TranslateHelperCallback.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.ChatBotActivity;
import com.application.xeropan.translate.GoogleTranslator;
import com.application.xeropan.translate.type.Language;
import com.application.xeropan.translate.type.TranslateError;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class TranslateHelper {

    @App
    XeropanApplication app;

    @Background
    public void translateText(final Context context, String text, final TranslateHelperCallback translateHelperCallback) {
        // Passes the app's current locale, the chosen source code and the API key read from string
        // resources.
        GoogleTranslator.getInstance().execute(
                text,
                app.getCurrentLocale(),
                getSourceLanguageCode(context),
                context.getResources().getString(R.string.googleApiKey),
                new GoogleTranslator.Callback() {
                    @Override
                    public void onFailed(TranslateError error) {
                        translateHelperCallback.failure(error);
                    }

                    @Override
                    public void onSuccess(Language sourceLanguage, String result) {
                        translateHelperCallback.success(result);
                    }
                });
    }

    private String getSourceLanguageCode(Context context) {
        String sourceLanguageCode;
        // During the chat bot's tutorial the current locale is the source; otherwise the
        // activity's language code; any other context uses the learned language.
        if (context instanceof ChatBotActivity) {
            ChatBotActivity activity = (ChatBotActivity) context;
            if (activity.isTutorialInProgress()) {
                sourceLanguageCode = app.getCurrentLocale();
            } else {
                sourceLanguageCode = activity.getLanguageCode();
            }
        } else {
            sourceLanguageCode = app.getLearnedLanguageCode();
        }
        return sourceLanguageCode;
    }
}
