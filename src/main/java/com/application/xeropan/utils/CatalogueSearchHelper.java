/*
 * Runs catalogue searches on the server as the user types and reports each outcome to one
 * CatalogueSearchListener. search records the key and starts a request when the key has at least
 * three characters and none is in flight; otherwise it reports that a search is pending. When a
 * response arrives for a key that has since changed, startSearching runs again with the newest
 * key. searchIsPending, searchKey and lastSearchedKey are shared by the caller and the response
 * callback.
 */
package com.application.xeropan.utils;

import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean
public class CatalogueSearchHelper {

    @Bean
    protected WebServerService webServerService;

    private static final String TAG = CatalogueSearchHelper.class.getSimpleName() + "-->";

    private static final int REQUIRED_CHARACTERS = 3;

    private String searchKey = "";
    private String lastSearchedKey = "";
    private CatalogueSearchListener searchListener;
    /**
     * True while a request is in flight; it stops a second request from starting, so at most one
     * runs at a time.
     */
    private boolean searchIsPending;

    public CatalogueSearchHelper() {
    }

    /**
     * Keeps only categories whose lesson list exists and is non-empty and marks each one with
     * setHideState(true); an empty result reports noResult instead of searchResult.
     */
    private void filterLessons(final List<LessonCatalogueCategoryDTO> catalogueList) {
        List<LessonCatalogueCategoryDTO> filteredList = new ArrayList<>();
        for (LessonCatalogueCategoryDTO categoryDTO : catalogueList) {
            if (categoryDTO.getCategoryLessons() != null &&
                    categoryDTO.getCategoryLessons().getLessons() != null &&
                    categoryDTO.getCategoryLessons().getLessons().size() != 0) {
                categoryDTO.setHideState(true);
                filteredList.add(categoryDTO);
            }
        }

        if (searchListener != null) {
            if (filteredList.size() != 0) {
                searchListener.searchResult(filteredList);
            } else {
                searchListener.noResult();
            }
        }
    }

    private void startSearching() {
        // Example: "ab" reports notEnoughCharacter and resets lastSearchedKey, so typing "ab"
        // again later is not ignored; "abc" starts a request.
        if (searchKey.length() >= REQUIRED_CHARACTERS) {
            searchIsPending = true;
            lastSearchedKey = searchKey;
            searchInCatalogueLessons();

            // searchBegun is reported after the request has been handed off, not after it
            // completes.
            searchListener.searchBegun();
        } else {
            lastSearchedKey = "";
            searchListener.notEnoughCharacter(searchKey);
        }
    }

    public void clearSearchKeys() {
        searchKey = "";
        lastSearchedKey = "";
        searchIsPending = false;
    }

    public void search(String key) {
        // A key equal to the last one searched is ignored, so repeated text events for the same
        // text send no duplicate request.
        if (key == null || searchListener == null || key.equals(lastSearchedKey)) {
            return;
        }

        searchKey = key;

        if (!searchIsPending) {
            startSearching();
        } else {
            // While a request is in flight the newest key is only stored; the response handler
            // sees that it differs and searches again.
            searchListener.searchIsPending();
        }

    }

    public String getSearchKey() {
        return searchKey;
    }

    @Background
    protected void searchInCatalogueLessons() {
        webServerService.searchInCatalogue(searchKey, new Callback<List<LessonCatalogueCategoryDTO>>() {
            @Override
            public void success(List<LessonCatalogueCategoryDTO> lessonCatalogueCategoryDTOs, Response response) {
                searchIsPending = false;
                // Results count only if the key is unchanged since the request began. Example: a
                // request for "cat" is in flight and the user types "cats"; the "cat" response is
                // dropped and "cats" is searched.
                if (lastSearchedKey.equals(searchKey)) {
                    if (lessonCatalogueCategoryDTOs != null) {
                        filterLessons(lessonCatalogueCategoryDTOs);
                    }
                } else {
                    startSearching();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                searchIsPending = false;
                // The key is captured before clearSearchKeys resets it, so the retry callback can
                // run the same search; clearing lastSearchedKey also keeps the duplicate check
                // from ignoring that retry.
                final String failedKey = searchKey;
                clearSearchKeys();
                if (searchListener != null) {
                    searchListener.onError(error, new SimpleSuccessCallback() {
                        @Override
                        public void success() {
                            if (searchListener != null) {
                                search(failedKey);
                            }
                        }
                    });
                }
            }
        });
    }

    public void setSearchListener(CatalogueSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface CatalogueSearchListener {
        void onError(RetrofitError error, SimpleSuccessCallback simpleSuccessCallback);

        void searchBegun();

        void searchResult(List<LessonCatalogueCategoryDTO> filteredCatalogueList);

        void noResult();

        void searchIsPending();

        void notEnoughCharacter(String key);

    }
}
