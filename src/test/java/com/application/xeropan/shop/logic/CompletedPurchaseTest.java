/*
 * Drives a purchase from start to finish under Robolectric. The test opens the island's shop page
 * in a bare activity, taps the best-deal button and runs the main looper until the app's billing
 * manager holds a product in its purchase flow. It then hands that manager a successful purchase
 * result itself. Private state is reached by reflection through the field helper: the subscription
 * component's billing manager, the billing client's main handler, and the backend server's state,
 * where the purchase token is recorded. At the end it checks the success pop-up, the app's pro
 * flag, the server's user looked up by order id over HTTP, and the receipt kept in the server's
 * state.
 */
package com.application.xeropan.shop.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.core.XActivity_;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.shop.ShopPages;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import server.BackendServer;

/**
 * A purchase that completes: the test, in place of a paying user, answers the billing flow the app
 * launched with the store's OK and a purchase; the app verifies it with the backend and the user is pro.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletedPurchaseTest {

    /**
     * Runs once for the class. Later calls to BackendServer.start() in the test are used only for
     * their return value, the server object whose state and address the test reads.
     */
    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /**
     * getDeclaredField does not search superclasses, so type must be the class that declares name,
     * not a subclass of it. A wrong name throws NoSuchFieldException and fails the test.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCompletedPurchaseIsVerifiedByTheServerAndMakesTheUserPro() throws Exception {
        AppDriver.returningTrialUser();
        XActivity_ host = AppDriver.start(XActivity_.class, new Intent(AppDriver.app(), XActivity_.class), 100);
        UxShopFragment page = ShopPages.shopPage(host);

        ScreenViews.scrollTo(page.getView().findViewById(R.id.buttonOne));
        ScreenViews.tap(page.getView().findViewById(R.id.buttonOne).findViewById(R.id.buttonRoot));

        // The store's answer in place of the stand-in's "cancelled": OK with the purchase, to the
        // listener the app gave to BillingClient.newBuilder(...).setListener(...).
        BillingManager billing = (BillingManager) field(field(page, UxShopFragment.class, "baseSubscriptionComponent"),
                SubscriptionComponent.class, "billingManager");
        // Fetched so that its main handler can be emptied once the loop below has run up to the
        // launch.
        BillingClient client = (BillingClient) field(billing, BillingManager.class, "billingClient");
        // The tap's click runs, up to the store's launch.
        for (int i = 0; i < 100 && field(billing, BillingManager.class, "skuInPurchaseFlow") == null; i++) {
            // Runs one task at a time, at most 100, and stops as soon as the manager records the
            // SKU it launched the flow for, so work queued after the launch stays unrun.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        ((Handler) field(client, BillingClient.class, "main")).removeCallbacksAndMessages(null);
        // The purchase's productIds carry this SKU's id, so the purchase is for the very product
        // whose flow was launched.
        SkuDetails sku = (SkuDetails) field(billing, BillingManager.class, "skuInPurchaseFlow");
        // One order id links every check. It goes into the purchase JSON and into the token,
        // giving "token-" plus the order id. It is then looked up at /users/by_order/ and must
        // appear in the receipt's data.
        String orderId = "GPA.3301-0001-0001-00001";
        Purchase purchase = new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.application.xeropan\","
                + "\"productIds\":[\"" + sku.getSku() + "\"],\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseToken\":\"token-" + orderId + "\",\"acknowledged\":false}", "signature");
        // The store records the purchase, as Play would once the user has paid.
        ((java.util.Set<String>) field(field(BackendServer.start(), BackendServer.class, "state"), Class.forName("server.State"), "storePurchases"))
                .add("token-" + orderId);
        // The (int, String) constructor is opened by reflection to build the OK result that
        // onPurchasesUpdated receives.
        java.lang.reflect.Constructor<BillingResult> result = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        result.setAccessible(true);
        billing.onPurchasesUpdated(result.newInstance(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        // Leaves time for the app's verification call to the backend and for the pop-up that
        // follows it.
        AppDriver.idle(1500);

        // The latest dialog must be the success pop-up and must not be the pro trial offer.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull("no popup", popup);
        String shown = ScreenViews.texts(popup.getWindow().getDecorView());
        assertTrue(shown, shown.contains(host.getString(R.string.successful_payment_popup_ok)));
        assertFalse(shown, shown.contains(host.getString(R.string.try_pro_popup_title)));
        assertTrue(AppDriver.app().getUser_2().getState().getPayment().isProStatus());

        // The server's own record must agree with the app. It is fetched with the app's access
        // token, and its payment status must be true.
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.start().getAddress() + "/users/by_order/" + orderId).openConnection();
        connection.setRequestProperty("Auth-Token", AppDriver.app().getAccessToken());
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject user = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("response").getAsJsonObject("user");
            assertTrue(user.getAsJsonObject("state").getAsJsonObject("payment").get("status").getAsBoolean());
        }

        // The entitlements SDK, started by the application, reports the purchase's receipt to the stand-in.
        com.google.gson.JsonArray receipts = (com.google.gson.JsonArray) field(field(BackendServer.start(), BackendServer.class, "state"),
                Class.forName("server.State"), "entitlementReceipts");
        // Polls 200 times, 50 ms apart (about 10 seconds), because the receipt arrives outside the
        // main looper. Exactly one receipt is then expected.
        for (int wait = 0; wait < 200 && receipts.size() == 0; wait++) {
            Thread.sleep(50);
        }
        assertEquals(1, receipts.size());
        JsonObject receipt = receipts.get(0).getAsJsonObject().getAsJsonObject("receipt");
        // The receipt's data carries the purchase JSON built above, and so the order id. Its
        // signature is the one passed to the Purchase constructor.
        assertTrue(receipt.toString(), receipt.get("data").getAsString().contains(orderId));
        assertEquals("signature", receipt.get("signature").getAsString());
    }
}
