package com.sysaro.msdk.thirdSdk.googlePay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.toast.SOToastUtil;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.tjbaobao.gitee.billing.OnGoogleBillingListener;

import java.util.Collection;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class GooglePayManager extends OnGoogleBillingListener {

    /**
     * Time of the last accepted payGoogle call; together with preProductId it drops repeat taps on
     * the same product within 2000 ms.
     */
    private long preMillis;

    /**
     * NOT_FINISH is set when a token is first reported to the server, and ALREADY_FINISH once
     * onConsumeSuccess sees that token.
     */
    private enum PAY_STATUS{
        NOT_FINISH,
        ALREADY_FINISH,
    }

    /**
     * Record kept per purchase token; purchaseStr holds the purchase's first product id, which
     * isProductNotFinsh compares against.
     */
    public class PurchaseStatus{
        public PAY_STATUS pay_status;
        public String purchaseStr;
        public PurchaseStatus(PAY_STATUS pay_status, String purchaseStr) {
            this.pay_status = pay_status;
            this.purchaseStr = purchaseStr;
        }
    }

    /**
     * Set by getInstance and reset to null by onDestroy, so the next getInstance builds a fresh
     * manager.
     */
    public static GooglePayManager instance;

    /**
     * Read at field initialisation, before the constructor body runs, so SYSARO's root activity
     * must already be set on the first getInstance call.
     */
    private Activity mActivity = SYSARO.getInstance().getRootActivity();

    /**
     * Null when the Play Store was missing at construction or after onDestroy.
     */
    private Map<String, PurchaseStatus> orderMap;

    private GoogleBillingUtil googleBillingUtil;

    private GooglePayManager(){
        // Without the Play Store, setup stops here and orderMap and googleBillingUtil stay null;
        // payGoogle, queryProducts, finishTransaction and queryPurchases re-check installation
        // before using them.
        if(!isGooglePlayInstalled()){
            return;
        }
        orderMap = new HashMap<>();
        // Registering this object as listener is what routes the billing callbacks below into this
        // class.
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(mActivity,this)
                .build(mActivity);
    }

    /**
     * Product id of the last accepted payGoogle call, compared with the next one for the
     * double-tap check.
     */
    private String preProductId;
    @Override
    public boolean onRecheck(String SKU_TYPE, Purchase purchase, boolean isSDK, boolean isSelf) {
        // Only purchases whose token GoogleBillingUtil has not already listed are considered; of
        // those, only PURCHASED ones are reported and answered with true, everything else returns
        // false.
        if(!googleBillingUtil.mPurchaseTokenList.contains(purchase.getPurchaseToken())){
            StringBuffer info = new StringBuffer().append("检测到未处理的订单($SKU_TYPE):${purchase.sku}(${getPurchaseStateTxt(purchase.purchaseState)})");
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                payGoogleRequest(purchase);
                return true;
            }else if (purchase.getSkus().get(0) == "noads"){
                //TODO 需要处理其他成功的订单
            }
        }
        return false;
    }

    @Override
    public void onSetupSuccess(boolean isSelf) {

    }

    /**
     * Instead of reporting a failure, re-queries the owned in-app purchases so the already owned
     * item can be picked up again.
     */
    @Override
    public void onPurchaseItemAlreadyOwned() {
        googleBillingUtil.queryPurchasesInApp(mActivity);
    }

    /**
     * Builds one JSON entry per SkuDetails and hands the list to the game; a null or empty list
     * produces no callback at all.
     */
    @Override
    public void onQuerySuccess(String SKU_TYPE,List<SkuDetails> skuDetailsList, boolean isChecked) {
        JsonArray products = Json.array().asArray();
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            // The counter runs 1..size and reads index i - 1, so each element is visited once;
            // null entries are skipped.
            for (int i = 1; i <= skuDetailsList.toArray().length; i++){
                SkuDetails skuDetails = (SkuDetails) skuDetailsList.toArray()[i - 1];
                if (skuDetails != null){
                    String productId = skuDetails.getSku();
                    String introductoryPrice = skuDetails.getIntroductoryPrice();
                    String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                    // Both lookups go through Utils, which falls back to "$" for the symbol and
                    // "US" for the country when no locale is known for the currency.
                    String currencySymbol = Utils.getCurrencySymbol(priceCurrencyCode);
                    String countryCode = Utils.getCountryCode(priceCurrencyCode);
                    String price = skuDetails.getPrice();
                    // Keeps only digits, '-' and '.', so a display price of "$4.99" becomes "4.99"
                    // and "1,234.50" becomes "1234.50"; displayPrice below keeps the unstripped
                    // text.
                    price = price.replaceAll("[^\\d-\\.]", "");
                    JsonObject object = Json.object()
                            .add("productId",productId)
                            .add("introductoryPrice",introductoryPrice)
                            .add("price",price)
                            .add("currencyCode",priceCurrencyCode)
                            .add("countryCode",countryCode)
                            .add("currencySymbol",currencySymbol)
                            .add("displayPrice",skuDetails.getPrice());
                    products.add(object);
                }
            }

            // Result shape: {"state":"success","products":[...],"type":"products"}.
            JsonObject resObj = Json.object()
                    .add("state","success")
                    .add("products",products)
                    .add("type","products");
            SYSARO.getInstance().getCallback().querySucess(resObj.toString());
        }
    }

    /**
     * Same conversion for the newer ProductDetails API, reading only the one-time purchase offer,
     * so introductoryPrice and displayPrice both carry its formatted price.
     */
    @Override
    public void onQueryProductDetailSuccess(String SKU_TYPE, List<ProductDetails> productDetailslist, boolean isChecked) {
        JsonArray products = Json.array().asArray();
        if (productDetailslist != null && productDetailslist.size() > 0) {

            for (int i = 1; i <= productDetailslist.toArray().length; i++){
                ProductDetails skuDetails = (ProductDetails) productDetailslist.toArray()[i - 1];
                if (skuDetails != null){
                    String productId = skuDetails.getProductId();
                    String priceCurrencyCode = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    String currencySymbol = Utils.getCurrencySymbol(priceCurrencyCode);
                    String original = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    String countryCode = Utils.getCountryCode(priceCurrencyCode);
                    JsonObject object = Json.object()
                            .add("productId",productId)
                            .add("introductoryPrice",skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice())
                            .add("price",original.replaceAll("[^\\d-\\.]", ""))
                            .add("currencyCode",priceCurrencyCode)
                            .add("countryCode",countryCode)
                            .add("currencySymbol",currencySymbol)
                            .add("displayPrice",original);
                    products.add(object);
                }
            }

            JsonObject resObj = Json.object()
                    .add("state","success")
                    .add("products",products)
                    .add("type","products");
            SYSARO.getInstance().getCallback().querySucess(resObj.toString());
        }
    }

    /**
     * The game is told of the cancel first; the server order is closed afterwards only when the
     * billing library passed purchases along.
     */
    @Override
    public void onPurchaseCancel(String responseCode, List<Purchase> purchases) {
        JsonObject cancelJson = Json.object()
                .add("state","canceled")
                .add("type", GoogleBillingUtil.Google_Pay)
                .add("code",responseCode);
        SYSARO.getInstance().getCallback().payCancel(cancelJson.toString());
        if(purchases != null && purchases.size() > 0) {
            Purchase purchase = purchases.get(0);
            JsonObject params = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
            params.set("out_trade_no",purchase.getAccountIdentifiers().getObfuscatedProfileId()).set("reason", "player google pay cancel");
            SORequestParams pARR = new SORequestParams(URLConf.PayURL.PAY_CLOSE, params);
            // The server's answer is only logged on success; code and HTTP errors are ignored.
            SOHttpConnection.post(SYSARO.getInstance().getRootActivity(), pARR, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String res) {
                    Log.d("GooglePayManager", "player google pay cancel success");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException codeErrorException) {

                }

                @Override
                public void onHttpError(Throwable throwable, boolean b) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Override
    public boolean onPurchaseSuccess(Purchase purchase, boolean isUpdate) {
        String skuName = (String) purchase.getProducts().get(0);
        // Only PURCHASED state is reported to the server here; purchases in any other state are
        // not.
        if (purchase.getPurchaseState() ==  Purchase.PurchaseState.PURCHASED){
            //支付成功
            payGoogleRequest(purchase);
        }
        return skuName != "nodes";
    }

    /**
     * Reports a purchase token to the server and, on errcode 0, tells the game. A token already in
     * orderMap returns at once, so each token is sent at most once per manager.
     */
    public void payGoogleRequest(final Purchase purchase){
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        final String purchaseToken = purchase.getPurchaseToken();
        PurchaseStatus purchaseStatus = orderMap.get(purchaseToken);
        if(purchaseStatus != null){
            return;
        }
        // The entry is stored before the request is sent, so even if the request fails the token
        // is not re-sent, and isProductNotFinsh treats the product as pending until it is
        // consumed.
        purchaseStatus = new PurchaseStatus(PAY_STATUS.NOT_FINISH, (String) purchase.getSkus().get(0));
        orderMap.put(purchaseToken, purchaseStatus);

        JsonObject params = FTUtil.getCommonParams(mActivity);
        params.set("out_trade_no",accountIdentifiers.getObfuscatedProfileId())
                .set("purchase_token",purchase.getPurchaseToken());
        SORequestParams pARR = new SORequestParams(URLConf.PayURL.PAY_GOOGLE_RETURN, params);
        SOHttpConnection.post(mActivity, pARR, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String res) {
                JsonObject returnObj = Json.parse(res).asObject();
                int errcode = returnObj.getInt("errcode",-1);
                // errcode 0 and 2 both go on to build the result, but only 0 reaches paySuccess
                // below; any other code, including -1 when errcode is absent, ends here without a
                // callback.
                if(errcode == 2 || errcode == 0){
                }else {
                    return;
                }
                JsonObject resObj = Json.object()
                        .add("state", GoogleBillingUtil.Google_Success)
                        .add("type",GoogleBillingUtil.Google_Pay)
                        .add("purchaseToken",purchase.getPurchaseToken())
                        .add("productId",(String) purchase.getProducts().get(0))
                        .add("orderId",accountIdentifiers.getObfuscatedAccountId());
                // amount is the cached price times 100: "4.99" gives roughly 499 as a float; when
                // no cached details exist for the product, amount is left out.
                if(GoogleBillingUtil.getInstance().isNewPay()) {
                    ProductDetails productDetails = GoogleBillingUtil.getInstance().isHaveProductDetails((String) purchase.getProducts().get(0));
                    if(productDetails != null) {
                        String original = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        float price = Float.valueOf(original.replaceAll("[^\\d-\\.]", "")) * 100;
                        resObj.add("amount",price);
                    }
                }else{
                    SkuDetails  skuDetails = GoogleBillingUtil.getInstance().isHaveSkuDetails((String) purchase.getProducts().get(0));
                    if(skuDetails != null) {
                        float price = Float.valueOf(skuDetails.getPrice().replaceAll("[^\\d-\\.]", "")) * 100;
                        resObj.add("amount",price);
                    }
                }
                // 通知游戏支付成功
                if(errcode == 0) {
                    SYSARO.getInstance().getCallback().paySuccess(resObj.toString());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException codeErrorException) {

            }

            @Override
            public void onHttpError(Throwable throwable, boolean b) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isUpdate) {
        // Response code 6 is dropped without any callback.
        if(responseCode == 6){
            return;
        }
        // Only failures tagged PURCHASE reach the game, and only when SYSARO reports it is a game.
        if (tag.equals(GoogleBillingUtil.GoogleBillingListenerTag.PURCHASE)){
            JsonObject returnStr = Json.object()
                    .add("state", "fail")
                    .add("type", GoogleBillingUtil.Google_Pay);
            if(SYSARO.getInstance().isGame()) {
                SYSARO.getInstance().getCallback().payFailure(returnStr.toString());
            }
        }
    }

    /**
     * Marks the token finished so isProductNotFinsh stops blocking new purchases of that product;
     * the entry stays in the map, so payGoogleRequest still ignores that token.
     */
    @Override
    public void onConsumeSuccess(String purchaseToken, boolean isUpdate) {
        Log.d("onConsumeSuccess = ", purchaseToken);
        PurchaseStatus purchaseStatus = orderMap.get(purchaseToken);
        if(purchaseStatus != null){
            purchaseStatus.pay_status = PAY_STATUS.ALREADY_FINISH;
        }
    }

    /**
     * data is a JSON array of product id strings, e.g. ["coin_100","coin_500"]; each element must
     * be a string. Results arrive later through onQuerySuccess or onQueryProductDetailSuccess.
     */
    public void queryProducts(String data) {
        if(!isGooglePlayInstalled()){
            SOToastUtil.toastShow(mActivity, SOCommonUtil.getRes4Str(mActivity,"ft_first_install_google_shop"));
            return;
        }
        JsonArray ids = Json.parse(data).asArray();
        String[] idList = new String[ids.size()];
        for(int i = 0;i < ids.size();i ++){
            idList[i] = ids.get(i).asString();
        }
        GoogleBillingUtil.setSkus(idList, null);
        // 开始查询
        googleBillingUtil.queryInventoryInApp(mActivity);
    }

    /**
     * Asks the billing library to consume; completion comes back through onConsumeSuccess with the
     * purchase token.
     */
    public void finishTransaction(String productId) {
        if(!isGooglePlayInstalled()){
            SOToastUtil.toastShow(mActivity, SOCommonUtil.getRes4Str(mActivity,"ft_first_install_google_shop"));
            return;
        }
        googleBillingUtil.consumeAsyncInApp(mActivity,productId);
    }

    /**
     * Linear scan of all stored tokens; true when any record for this product is still NOT_FINISH.
     * Requires orderMap to be set up, which payGoogle checks for by testing installation first.
     */
    public boolean isProductNotFinsh(final String productId){
        if(orderMap.size() > 0){
            Collection<PurchaseStatus> purchases = orderMap.values();
            for(PurchaseStatus purchaseStatus : purchases){
                if(purchaseStatus.purchaseStr.equals(productId)){
                    if(purchaseStatus.pay_status.equals(PAY_STATUS.NOT_FINISH)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * data is a JSON object such as
     * {"productId":"coin_100","orderId":"g1","amount":99,"payType":"consumer"}; missing fields
     * take the defaults read below. The work runs on the UI thread.
     */
    public void payGoogle(final String data) {
        if(!isGooglePlayInstalled()){
            SOToastUtil.toastShow(mActivity,SOCommonUtil.getRes4Str(mActivity,"ft_first_install_google_shop"));
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsonObject purchase = Json.parse(data).asObject();
                final String payType = purchase.getString("payType","consumer");
                final String productId = purchase.getString("productId","");
                final String orderId = purchase.getString("orderId","");
                final int amount = purchase.getInt("amount",0);
                final int review = purchase.getInt("review",0);
                final String productName = purchase.getString("productName","0");
                //只取google的支付id
                AppConfigEntity.Way payWay = FTUtil.getAppConfigEntity().getPayWay(AppConfigEntity.PayType.PAY_WAY_GOOGLE);
                // An earlier purchase of the same product that has not yet been consumed is
                // consumed instead of starting a new purchase, and this call ends; the caller has
                // to ask again.
                if(isProductNotFinsh(productId)){
                    finishTransaction(productId);
                    return;
                }
                //连续点击
                if(preProductId != null && productId.equals(preProductId)){
                    if(System.currentTimeMillis() - preMillis < 2000){
                        return;
                    }
                }
                // The timestamp is recorded before the pay-way check, so even a call rejected for
                // missing configuration arms the debounce.
                preProductId = productId;
                preMillis = System.currentTimeMillis();
                if (payWay == null) {
                    SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), "请配置google充值方式");
                    return;
                }
                final int pay_way_id = Integer.valueOf(payWay.getId());
                JsonObject params = FTUtil.getCommonParams(mActivity);
                // The game's orderId travels to the server as "callback".
                params.set("product_id",productId)
                        .set("product_subject",productName)
                        .set("amount",amount)
                        .set("pay_way_id",pay_way_id)
                        .set("review",review)
                        .set("callback",orderId);
                SORequestParams pARR = new SORequestParams(URLConf.PayURL.PAY_GOOGLE_ORDER, params);
                SOHttpConnection.post(mActivity, pARR, new SOCallBack.SOCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String res) {
                        JsonObject returnObj = Json.parse(res).asObject();
                        int errcode = returnObj.getInt("errcode",-1);
                        // Only errcode 0 launches billing; other codes and errors end silently.
                        if(errcode == 0){
                            JsonObject obj = returnObj.get("data").asObject();
                            String out_trade_no = obj.getString("out_trade_no","");

                            // These ids ride along with the purchase and come back through
                            // getAccountIdentifiers in payGoogleRequest and onPurchaseCancel.
                            googleBillingUtil.setObfuscatedAccountId(orderId);
                            googleBillingUtil.setObfuscatedProfileId(out_trade_no);
                            // "consumer", the default, buys an in-app product; any other payType
                            // starts a subscription.
                            if(payType.equals("consumer")){
                                googleBillingUtil.purchaseInApp(mActivity,productId,orderId,out_trade_no);
                            }else{
                                googleBillingUtil.purchaseSubs(mActivity,productId,orderId,out_trade_no);
                            }

                        }
                    }

                    @Override
                    public void onCodeError(SOCallBack.CodeErrorException codeErrorException) {

                    }

                    @Override
                    public void onHttpError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
    }

    /**
     * Lets the caller re-query owned in-app purchases.
     */
    public void queryPurchases() {
        if(!isGooglePlayInstalled()){
            SOToastUtil.toastShow(mActivity,SOCommonUtil.getRes4Str(mActivity,"ft_first_install_google_shop"));
            return;
        }
        googleBillingUtil.queryPurchasesInApp(SYSARO.getInstance().getRootActivity());
    }

    /**
     * Looks up the com.android.vending package; true when it exists and its label is not "Market",
     * false when the package is not found.
     */
    public boolean isGooglePlayInstalled() {
        // 判断google play 商店是不是安装并开通的方法
        PackageManager pm = SYSARO.getInstance().getRootActivity().getApplicationContext().getPackageManager();
        boolean installed;
        try {
            PackageInfo info = pm.getPackageInfo("com.android.vending",PackageManager.GET_ACTIVITIES);
            String label = (String) info.applicationInfo.loadLabel(pm);
            installed = (label != null && !label.equals("Market"));
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Drops all state; after this, getInstance creates a new manager.
     */
    public void onDestroy() {
        if(orderMap != null) {
            orderMap.clear();
        }
        orderMap = null;
        instance = null;
        googleBillingUtil = null;
        mActivity = null;
    }

    /**
     * Creates the manager lazily on first use and returns the same one until onDestroy.
     */
    public static GooglePayManager getInstance(){
        if(null == instance){
            instance = new GooglePayManager();
        }
        return instance;
    }

    /**
     * Maps each currency to one locale that uses it, for symbol and country lookups.
     */
    static class Utils {
        public static SortedMap<Currency, Locale> currencyLocaleMap;
        static {
            // Ordered by ISO currency code, so lookups match by code; when several locales share a
            // currency, put replaces the value and the last one listed by getAvailableLocales is
            // kept.
            currencyLocaleMap = new TreeMap<Currency, Locale>(new Comparator<Currency>() {
                public int compare(Currency c1, Currency c2) {
                    return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
                }
            });

            for (Locale locale : Locale.getAvailableLocales()) {
                try {
                    // Locales without a usable country make this throw; the exception is caught
                    // and that locale is skipped.
                    Currency currency = Currency.getInstance(locale);
                    currencyLocaleMap.put(currency, locale);
                } catch (Exception e) {
                }
            }
        }

        /** 由货币代码 ， 获取到货币符号 */
        public static String getCurrencySymbol(String currencyCode) {
            // An unknown code throws here, outside the try; a known code with no mapped locale
            // makes getSymbol fail inside the try and yields "$". A euro code with a euro-area
            // locale gives "€".
            Currency currency = Currency.getInstance(currencyCode);
            try {
                return currency.getSymbol(currencyLocaleMap.get(currency));
            }catch (Exception e){
                e.printStackTrace();
                return "$";
            }
        }

        /**
         * Country of the mapped locale, e.g. a euro code gives whichever euro-area country was
         * stored last; no mapping gives "US".
         */
        public static String getCountryCode(String currencyCode) {
            Currency currency = Currency.getInstance(currencyCode);
            Locale mLocale = currencyLocaleMap.get(currency);
            if(mLocale != null) {
                String country = mLocale.getCountry();
                return country;
            }
            return "US";
        }
    }
}
