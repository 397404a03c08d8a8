/*
 * Checks the in-game shop and the rewarded video through GameActivity. It covers the shown prices,
 * what a purchase report adds to the letter and word counts kept in Constant, the sale shop opened
 * on the eleventh start, the paid/free toggle under Russian, and three ways a video gives one
 * letter. No billing store is connected, so a price button shows the unavailable toast. Purchases
 * are instead fed to the activity's purchasesUpdatedListener field, read by reflection, and
 * Constant.lastAfterBuyTime is zeroed before each product so the previous delivery does not block
 * the next.
 */
package com.garbevan.wordsearch;

import android.view.View;
import android.widget.ImageButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.appodeal.ads.Appodeal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Shop (prices, purchases, sale, paid/free toggle) and rewarded video.
public class ShopTest extends AppTest {

    /**
     * Exact English toast expected for every price tap, in the normal and the sale shop.
     */
    private static final String UNAVAILABLE = "The purchase service is temporarily unavailable, please try later";

    @Test
    public void shopShowsPricesAndBuyingWithoutAStoreIsUnavailable() {
        GameActivity game = play(AppStart.launch());
        int letters = Constant.GetOneLetterLifeCount(game), words = Constant.GetFullWordLifeCount(game);
        game.findViewById(R.id.game_shop_btn).performClick();

        int[] prices = {R.id.shopPrice1, R.id.shopPrice2, R.id.shopPrice3, R.id.shopPrice4};
        String[] shown = {"2 USD", "5 USD", "10 USD", "15 USD"};
        // Each price is tapped after a toast reset, so the latest toast belongs to that tap.
        for (int i = 0; i < prices.length; i++) {
            assertEquals(shown[i], text(game, prices[i]));
            ShadowToast.reset();
            game.findViewById(prices[i]).performClick();
            assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        }
        // Under English the paid/free toggle and the sale timer are hidden, and the failed taps
        // changed no counts.
        assertEquals(View.GONE, game.findViewById(R.id.shopToggle).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.dialog_shop_timer).getVisibility());
        assertEquals(letters, (int) Constant.GetOneLetterLifeCount(game));
        assertEquals(words, (int) Constant.GetFullWordLifeCount(game));
    }

    @Test
    public void theEleventhStartOpensTheSaleShopWithItsTimerAndSalePictures() {
        // enterCount 10 before the launch makes this the eleventh start, which opens the shop with
        // the sale offers by itself.
        prefs().edit().putInt("enterCount", 10).commit();
        GameActivity game = play(AppStart.launch());

        assertTrue(game.findViewById(R.id.shopDialog).isShown());
        assertEquals(R.drawable.buy2_sale, drawable(game, R.id.buy2image));
        assertEquals(R.drawable.minus25_sale, drawable(game, R.id.shopSale4));
        // Expects a remaining time of 46 or 47 hours with two-digit minutes and seconds; the whole
        // text is the failure message.
        assertTrue(text(game, R.id.dialog_shop_timer), text(game, R.id.dialog_shop_timer).matches(".* 4[67]:[0-5]\\d:[0-5]\\d"));
        game.findViewById(R.id.shopPrice2).performClick();
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void russianShopTogglesBetweenPaidAndFreeOffers() {
        // The Russian language choice shows the toggle, with the paid offers first.
        StartActivity start = chooseLanguage(R.id.lang2);
        GameActivity game = play(start);
        game.findViewById(R.id.game_shop_btn).performClick();

        ImageButton toggle = game.findViewById(R.id.shopToggle);
        assertEquals(R.drawable.toggle_paid, drawable(game, R.id.shopToggle));
        // Each tap flips the icon and swaps which offer list is visible; the hidden list is
        // INVISIBLE, not GONE.
        toggle.performClick();
        assertEquals(R.drawable.toggle_not_paid, drawable(game, R.id.shopToggle));
        assertEquals(View.VISIBLE, game.findViewById(R.id.shopLinearFree).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.shopLinearPaid).getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.shopLinearPaid).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.shopLinearFree).getVisibility());
    }

    /** What a store would report to the client's listener, which lies among the tests alone. */
    private static void bought(PurchasesUpdatedListener store, int code, String product, int state) throws Exception {
        // Builds a purchase from JSON whose order id and token come from the product name; the
        // tests use state 0 for a purchase and 4 for a pending one.
        Purchase purchase = new Purchase("{\"orderId\":\"o-" + product + "\",\"productId\":\"" + product
                + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"t-" + product + "\"}", "signature");
        // Reports that single purchase with the given response code, as a billing client would
        // report it to the listener.
        store.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), Collections.singletonList(purchase));
    }

    @Test
    public void eachProductIsDeliveredOnceAndARepeatRightAfterIsIgnored() throws Exception {
        GameActivity game = play(AppStart.launch());
        PurchasesUpdatedListener store = ReflectionHelpers.getField(game, "purchasesUpdatedListener");
        // Each row holds the product id, the letters added and the words added; for example,
        // wordsearch_2 adds 60 letters and 30 words.
        Object[][] products = {{"wordsearch_1", 20, 10}, {"wordsearch_2", 60, 30}, {"wordsearch_3", 150, 75},
                {"wordsearch_2_sale", 120, 60}, {"wordsearch_3_sale", 300, 150}};
        for (Object[] p : products) {
            // Zeroed so this product's first report is not taken as a repeat of the previous
            // product.
            Constant.lastAfterBuyTime = 0;
            int letters = Constant.GetOneLetterLifeCount(game), words = Constant.GetFullWordLifeCount(game);
            bought(store, BillingClient.BillingResponseCode.OK, (String) p[0], 0);
            // The same report again at once must add nothing, so each product is counted once.
            bought(store, BillingClient.BillingResponseCode.OK, (String) p[0], 0);
            assertEquals(p[0] + " letters", letters + (int) p[1], (int) Constant.GetOneLetterLifeCount(game));
            assertEquals(p[0] + " words", words + (int) p[2], (int) Constant.GetFullWordLifeCount(game));
        }

        for (String tips : new String[]{"wordsearch_tips", "wordsearch_tips_sale"}) {
            // Removing the flag lets each tips product start from limited tips.
            prefs().edit().remove("unlimited_tips_openOne").commit();
            Constant.lastAfterBuyTime = 0;
            // A pending report, state 4, must not grant unlimited tips; the purchased report after
            // it shows ∞ on the letter lifeline.
            bought(store, BillingClient.BillingResponseCode.OK, tips, 4);
            assertFalse(tips + " pending", prefs().getBoolean("unlimited_tips_openOne", false));
            bought(store, BillingClient.BillingResponseCode.OK, tips, 0);
            assertEquals(tips, "∞", text(game, R.id.lifeline2Count));
        }

        Constant.lastAfterBuyTime = 0;
        int letters = Constant.GetOneLetterLifeCount(game);
        // An ERROR response shows the error toast and adds nothing.
        bought(store, BillingClient.BillingResponseCode.ERROR, "wordsearch_1", 0);
        assertEquals("An error occurred while purchasing", ShadowToast.getTextOfLatestToast());
        assertEquals(letters, (int) Constant.GetOneLetterLifeCount(game));
        // Two level changes give an interstitial two chances; the count must stay 0 after the
        // purchases above.
        nextLevel(nextLevel(game));
        assertEquals("a purchase turns ads off", 0, Appodeal.shownCount(Appodeal.INTERSTITIAL));
    }

    @Test
    public void videoFromItsButtonTheNoneLeftDialogAndTheShopEachGiveOneLetter() {
        StartActivity start = AppStart.launch();
        Constant.FirstOpenOne(start);
        // Spending the whole count leaves 0 letters, so tapping the lifeline opens the dialog with
        // its video option.
        Constant.DecreaseOneLetterLifeCount(start, Constant.GetOneLetterLifeCount(start));
        GameActivity game = play(start);
        String reward = Constant.GetLocalization2(game, "videoReward");

        game.findViewById(R.id.lifeline2Count).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLifelineVideo).performClick();
        AppStart.settle();
        // Each finished video adds exactly one letter: 1 here, 2 from the game's video button,
        // then 3 from the shop.
        assertEquals(1, (int) Constant.GetOneLetterLifeCount(game));
        assertEquals(reward, ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, game.findViewById(R.id.video_button).getVisibility());
        clickIn(game, R.id.video_button);
        assertEquals(2, (int) Constant.GetOneLetterLifeCount(game));

        game.findViewById(R.id.game_shop_btn).performClick();
        game.findViewById(R.id.shopWatchVideo).performClick();
        game.findViewById(R.id.videoWatch).performClick();
        AppStart.settle();
        assertEquals(3, (int) Constant.GetOneLetterLifeCount(game));
        assertEquals("3", text(game, R.id.lifeline2Count));
        // The video achievement counter also reaches 3, one per watched video.
        assertEquals(3, Constant.GetAchivVideo10(game));
    }

    private static int drawable(GameActivity game, int id) {
        // Returns the resource id the ImageButton's drawable was created from, read through the
        // Robolectric shadow, so pictures are compared as ids.
        return shadowOf(((ImageButton) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
