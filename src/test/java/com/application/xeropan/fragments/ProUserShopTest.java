/*
 * Checks what a paying user with a cancelled subscription sees in the shop. The signed-in trial
 * user's payment state is edited in place and handed back to the app before any screen starts. The
 * island shop fragment is then attached to a bare host activity. The test asserts which of two
 * views shows, and what intent the renew button starts.
 */
package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.core.XActivity_;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.dto.UserPaymentDTO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.BackendServer;

/**
 * The shop of a user who already pays. A class of its own: the app's singleton beans keep the
 * application of the first test that runs in a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ProUserShopTest {

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs once for the whole class, so the backend is started once and not per
        // test.
        BackendServer.start();
    }

    @After
    public void endTest() {
        // Runs after each test, whether it passes or fails.
        AppDriver.endTest();
    }

    @Test
    public void aPayingUserWhoCancelledSeesHisPlanAndCanRenewItInTheStore() {
        AppDriver.returningTrialUser();
        // Paid only here, in the test: the stand-in billing service and backend never grant it.
        UserDTO user = AppDriver.app().getUser_2();
        // The payment object is changed directly on the user. The setUser call below must come
        // after these edits and before the host starts, so the fragment reads the edited state.
        UserPaymentDTO payment = user.getState().getPayment();
        payment.setProStatus(true);
        payment.setIsCharged(true);
        payment.setSubscriptionStatus(UserPaymentDTO.SubscriptionStatus.CANCELED);
        // This product id is what the renew link must carry as its sku parameter on the last line,
        // so the two change together.
        payment.setProductInfo(new ProductInfoDTO("pro_yearly"));
        AppDriver.app().setUser(user);

        XActivity_ host = AppDriver.start(XActivity_.class, new Intent(AppDriver.app(), XActivity_.class), 100);
        // commitNow runs the transaction at once, so the fragment's view exists for the lookups
        // right after it.
        UxShopFragment page = IslandShopFragment_.builder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.alreadyProUserView).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.productsView).getVisibility());

        View renew = page.getView().findViewById(R.id.renewSubscriptionButton);
        assertEquals(View.VISIBLE, renew.getVisibility());
        AppDriver.idle(100);
        // The tap goes to the inner uxButtonRoot of the renew view, not to the outer view.
        ScreenViews.tap(renew.findViewById(R.id.uxButtonRoot));
        AppDriver.idle(100);
        // getNextStartedActivity returns the earliest intent the host started that has not been
        // read yet. If the tap started nothing, it returns null and the next line throws.
        Intent store = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The actual data string is the assertion's message, so a failed prefix match prints the
        // link that was built.
        assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/account/subscriptions?sku=pro_yearly"));
    }
}
