// Stand-in for the GoogleBilling wrapper's GoogleBillingUtil over a Play Billing service that cannot be reached here: it answers unpaid.
package com.tjbaobao.gitee.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Collections;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * No store is reachable, so:
 * <ul>
 * <li>a purchase flow ends as cancelled by the user: {@code onPurchaseCancel("1", [the flow's unpaid record])};</li>
 * <li>a product query answers ProductDetails for the asked ids that the store's product list
 *     (products.txt beside this file) holds, with their price formatted as a player sees it and their
 *     ISO 4217 currency; ids it does not hold are left out, as the store leaves out unknown ids;</li>
 * <li>a purchase query finds no purchase, except in-app purchases paid as below and not yet consumed.</li>
 * </ul>
 * Test hook: {@link #setNextPurchasePaid(boolean)} (for tests only; main code never calls it) makes the
 * next purchase flow succeed with a Purchase carrying the product id, a new Play order id and purchase
 * token, and the obfuscated account and profile ids set before the flow. Its listener answer decides
 * whether an in-app purchase is consumed, as with the real wrapper.
 * <p>
 * Every listener callback is delivered later on the main thread, as Play delivers its results.
 */
public class GoogleBillingUtil {

    /** The "type" the pay results carry. */
    public static final String Google_Pay = "google";
    /** The "state" of a successful pay result. */
    public static final String Google_Success = "success";

    private static final String INAPP = "inapp";
    private static final String SUBS = "subs";
    /** Play Billing's BillingResponseCode.USER_CANCELED. */
    private static final int USER_CANCELED = 1;

    private static GoogleBillingUtil instance;
    private static String[] inAppSkus = new String[0];
    private static boolean nextPurchasePaid;

    /** Tokens of the purchases made through this wrapper in this process. */
    public final List<String> mPurchaseTokenList = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** One listener per activity, as added. */
    private final Map<Activity, OnGoogleBillingListener> listeners = new LinkedHashMap<>();
    /** In-app purchases paid and not yet consumed. */
    private final List<Purchase> ownedInApp = new ArrayList<>();
    private final List<ProductDetails> productDetailsList = new ArrayList<>();
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;

    public enum GoogleBillingListenerTag {
        PURCHASE,
    }

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    /** For tests only: the next purchase flow ends paid (true) or cancelled (false, the default). */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** Product ids the next queries ask for; subscriptions are not queried here. */
    public static void setSkus(String[] inApp, String[] subs) {
        inAppSkus = inApp == null ? new String[0] : inApp;
    }

    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        listeners.put(activity, listener);
        return this;
    }

    /** Connects to the store; the stand-in answers at once. */
    public GoogleBillingUtil build(Activity activity) {
        each(activity, (listener, isSelf) -> listener.onSetupSuccess(isSelf));
        return this;
    }

    /** True: queries answer with ProductDetails, not SkuDetails. */
    public boolean isNewPay() {
        return true;
    }

    /** Details of a product from the last product query, or null. */
    public ProductDetails isHaveProductDetails(String productId) {
        for (ProductDetails details : productDetailsList) {
            if (details.getProductId().equals(productId)) {
                return details;
            }
        }
        return null;
    }

    /** Always null: queries answer with ProductDetails (isNewPay), so no SkuDetails are held. */
    public SkuDetails isHaveSkuDetails(String productId) {
        return null;
    }

    public void queryInventoryInApp(Activity activity) {
        productDetailsList.clear();
        Map<String, ProductDetails.OneTimePurchaseOfferDetails> store = storeProducts();
        for (String id : inAppSkus) {
            if (store.containsKey(id)) {
                productDetailsList.add(new ProductDetails(id, store.get(id)));
            }
        }
        final List<ProductDetails> list = new ArrayList<>(productDetailsList);
        each(activity, (listener, isSelf) -> listener.onQueryProductDetailSuccess(INAPP, list, isSelf));
    }

    /** The store's products (products.txt: id, price, currency a line), each price formatted as "$1.99". */
    private static Map<String, ProductDetails.OneTimePurchaseOfferDetails> storeProducts() {
        Map<String, ProductDetails.OneTimePurchaseOfferDetails> products = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GoogleBillingUtil.class.getResourceAsStream("products.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f.length < 3 || f[0].startsWith("#")) {
                    continue;
                }
                // The price is always formatted in US style (1.99 EUR gives "€1.99"), whatever the
                // device locale, while Play formats it for the player's locale.
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                format.setCurrency(Currency.getInstance(f[2]));
                products.put(f[0], new ProductDetails.OneTimePurchaseOfferDetails(format.format(new BigDecimal(f[1])), f[2]));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return products;
    }

    /**
     * Returns the owned in-app purchases (paid, not consumed) and hands each to onRecheck; the
     * purchases the activity's own listener takes over are consumed.
     */
    public List<Purchase> queryPurchasesInApp(final Activity activity) {
        final List<Purchase> purchases = new ArrayList<>(ownedInApp);
        each(activity, (listener, isSelf) -> {
            for (Purchase purchase : purchases) {
                if (listener.onRecheck(INAPP, purchase, true, isSelf) && isSelf) {
                    consume(activity, purchase);
                }
            }
        });
        return purchases;
    }

    /** Consumes the owned in-app purchases of these products. */
    public void consumeAsyncInApp(Activity activity, String... skus) {
        List<String> products = Arrays.asList(skus);
        for (Purchase purchase : new ArrayList<>(ownedInApp)) {
            if (products.contains(purchase.getProducts().get(0))) {
                consume(activity, purchase);
            }
        }
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public void setObfuscatedProfileId(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    /**
     * Starts a purchase flow for an in-app product. orderId and outTradeNo name the same order as the
     * obfuscated account and profile ids set just before; the purchase carries those ids.
     */
    public void purchaseInApp(Activity activity, String productId, String orderId, String outTradeNo) {
        purchase(activity, productId, INAPP);
    }

    /** Starts a purchase flow for a subscription; see purchaseInApp. */
    public void purchaseSubs(Activity activity, String productId, String orderId, String outTradeNo) {
        purchase(activity, productId, SUBS);
    }

    private void purchase(final Activity activity, final String productId, final String skuType) {
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        final AccountIdentifiers ids = new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
        handler.post(() -> {
            for (Purchase owned : ownedInApp) {
                if (owned.getProducts().get(0).equals(productId)) {
                    for (OnGoogleBillingListener listener : new ArrayList<>(listeners.values())) {
                        listener.onPurchaseItemAlreadyOwned();
                    }
                    return;
                }
            }
            if (!paid) {
                // The cancelled flow's unpaid record carries its order ids, so the order can be closed.
                List<Purchase> unpaid = Collections.singletonList(
                        new Purchase(productId, "", "", Purchase.PurchaseState.UNSPECIFIED_STATE, ids));
                for (OnGoogleBillingListener listener : new ArrayList<>(listeners.values())) {
                    listener.onPurchaseCancel(String.valueOf(USER_CANCELED), unpaid);
                }
                return;
            }
            Purchase purchase = new Purchase(productId, newOrderId(), UUID.randomUUID().toString(),
                    Purchase.PurchaseState.PURCHASED, ids);
            mPurchaseTokenList.add(purchase.getPurchaseToken());
            if (skuType.equals(INAPP)) {
                // Owned purchases live only in this object, so a new process finds none, while
                // Play keeps an unconsumed in-app purchase for the account until it is consumed.
                ownedInApp.add(purchase);
            }
            for (Map.Entry<Activity, OnGoogleBillingListener> entry : new ArrayList<>(listeners.entrySet())) {
                boolean isSelf = entry.getKey() == activity;
                if (entry.getValue().onPurchaseSuccess(purchase, isSelf) && isSelf && skuType.equals(INAPP)) {
                    consume(activity, purchase);
                }
            }
        });
    }

    private void consume(Activity activity, final Purchase purchase) {
        if (ownedInApp.remove(purchase)) {
            each(activity, (listener, isSelf) -> listener.onConsumeSuccess(purchase.getPurchaseToken(), isSelf));
        }
    }

    /** A Play-style order id, "GPA." and 4-4-4-5 random digits. */
    private static String newOrderId() {
        Random random = new Random();
        return String.format(Locale.ROOT, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000),
                random.nextInt(10000), random.nextInt(100000));
    }

    /** Calls every listener later on the main thread, telling each whether it is the activity's own. */
    private void each(final Activity activity, final BiConsumer<OnGoogleBillingListener, Boolean> call) {
        handler.post(() -> {
            for (Map.Entry<Activity, OnGoogleBillingListener> entry : new ArrayList<>(listeners.entrySet())) {
                call.accept(entry.getValue(), entry.getKey() == activity);
            }
        });
    }
}
