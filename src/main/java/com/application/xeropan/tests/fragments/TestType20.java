/*
 * Test fragment that shows the test's expressions as word cards in a child fragment placed inside
 * fragmentContainer, and forwards card playback calls to that child.
 */
package com.application.xeropan.tests.fragments;

import android.os.Handler;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.views.WordCardsFragment;
import com.application.xeropan.views.WordCardsFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "test_type_20_layout")
public class TestType20 extends TestFragment
{

        @ViewById
        protected FrameLayout fragmentContainer;
        @Bean
        XAudioManager audioManager;

        /**
         * Null before createWordCardsFragment runs and after clear; the forwarding methods do
         * nothing while it is null.
         */
        protected WordCardsFragment wordCards;

        @AfterViews
        protected void initMain() {
                createWordCardsFragment();
        }

        private void createWordCardsFragment() {
                // Returns early when the fragment is not attached, because the child fragment
                // manager and the resources require attachment.
                if (!isAdded()) return;
                // The expressions are copied into a new list, and advertisements are turned off
                // for this use.
                wordCards = WordCardsFragment_.builder()
                .expressionDTOs(new ArrayList<>(test.getExpressions()))
                .needToShowAdvertisement(false)
                .build();
                // replace swaps out any child that is already in the container.
                getChildFragmentManager().beginTransaction().replace(fragmentContainer.getId(),
                wordCards).commit();
                // commit runs asynchronously, so the help text is set 200 ms later and the check
                // is repeated because the fragment may have been detached or cleared in the
                // meantime.
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                if (isAdded() && wordCards != null) {
                                        wordCards.setTestDescription(getResources().getString(R.string
                                        .WordCards_Help_Text));
                                }
                        }
                }, 200);
        }

        @Override
        public void clear() {
                // After this, wordCards is null, so playFirstCard and resetLastItemSpeed do
                // nothing.
                super.clear();
                if (wordCards != null) {
                        wordCards.clear();
                }
                if (fragmentContainer != null) {
                        fragmentContainer.removeAllViews();
                }
                wordCards = null;
        }

        public void playFirstCard() {
                if (wordCards != null) wordCards.playFirstCard();
        }

        public void resetLastItemSpeed() {
                if (wordCards != null) wordCards.resetLastItemSpeed();
        }

        public WordCardsFragment getWordCards() {
                return wordCards;
        }
}
