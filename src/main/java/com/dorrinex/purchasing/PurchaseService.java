/*
 * Bridges Google Play Billing to a game-side caller: it connects a BillingClient, queries product
 * details and purchases, launches purchase flows, and acknowledges or consumes purchase tokens.
 * Product details are cached by product id, and both purchaseProduct and the conversion of a
 * Purchase into an ITransaction look them up there, so details must be loaded before purchases can
 * be launched or reported. Valid purchases found by fetchAllPurchases are cached by token for
 * subscription checks. Orders that PurchaseData has not marked as confirmed are replayed by
 * makeUpOrder and by the dialog-close recovery; acknowledgePurchase marks them confirmed on
 * success. Results go back through runOnUnityOrMainThread, which prefers the thread that called
 * connect.
 */
package com.dorrinex.purchasing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * Serves as both the BillingClient's connection listener and its purchase listener, so setup
 * results arrive at onBillingSetupFinished and purchase-flow outcomes arrive at onPurchasesUpdated
 * on this instance.
 */
public class PurchaseService implements IStoreBridge, BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * 上下文
     */
    private final Activity mContext;
    /**
     * 计费客户端
     */
    private final BillingClient billingClient;
    /**
     * 主线程Handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 连接回调
     */
    private IConnectionCallback connectionCallback;

    /**
     * 对接层全局回调
     */
    private final IGlobalPurchaseCallback mCallback;
    /**
     * 商品详情表
     */
    private final Map<String, ProductDetails> productsDetailsMap = new HashMap<>();
    /**
     * 交易缓存映射
     */
    private final Map<String, Purchase> purchaseMap = new HashMap<>();
    /**
     * 公钥
     */
    private String publicKey;
    /**
     * Unity主线程ID
     */
    private long unityMainThreadId = -1;

    /**
     * Bound to the looper of the thread that called connect. It is null before connect, and
     * runOnUnityOrMainThread then falls back to the Android main thread.
     */
    private Handler unityHandler;
    /**
     * 待支付的商品ID
     */
    private String mPendingProductId = null;

    /**
     * Pending purchases are enabled for one-time products and prepaid plans, so onPurchasesUpdated
     * can receive purchases that are not yet in the PURCHASED state. Automatic service
     * reconnection is also enabled. The controller is wrapped so that each success or failure
     * report updates the pending product id and then reaches the controller through
     * runOnUnityOrMainThread.
     */
    public PurchaseService(Activity context, IGlobalPurchaseCallback controller) {
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder()
                .enablePrepaidPlans()
                .enableOneTimeProducts()
                .build();
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases(params)
                .setListener(this)
                .enableAutoServiceReconnection()
                .build();
        this.mCallback = new IGlobalPurchaseCallback() {
            @Override
            public void OnPurchasedFailed(int errorCode, String msg) {
                // Any failure ends the current purchase attempt, so the pending id is cleared even
                // when the failure concerns a different product.
                mPendingProductId = null;
                runOnUnityOrMainThread(() -> controller.OnPurchasedFailed(errorCode, msg));
            }

            @Override
            public void OnSuccess(ITransaction transaction) {
                // Only a transaction that contains the pending product clears it. For example, a
                // replayed older order for product A leaves a pending id of B in place.
                if (transaction.getProductIds().contains(mPendingProductId)) {
                    mPendingProductId = null;
                }
                runOnUnityOrMainThread(() -> controller.OnSuccess(transaction));
            }
        };
        mContext = context;
    }

    /**
     * 转换用户交易
     *
     * @param purchase 交易信息
     * @param details  商品详情
     * @return 用户交易
     */
    private static ITransaction asTransaction(Purchase purchase, ProductDetails details) {
        // Price and ISO currency come from the StoreProduct wrapper around the details. The
        // product id also comes from the details, not from the purchase's product list.
        StoreProduct product = new StoreProduct(details);
        long priceMicros = product.getPriceAmountMicros();
        String currency = product.getIsoCurrencyCode();
        return new Transaction(details.getProductId(), purchase, currency, priceMicros);
    }

    /**
     * 获取所有商品交易信息
     *
     * @return 异步交易信息列表
     */
    private CompletableFuture<List<Purchase>> fetchAllPurchases() {
        // Both purchase queries run at once, and each callback completes its own future.
        final CompletableFuture<List<Purchase>> iapPurchase = new CompletableFuture<>();
        getPurchases("inapp", new IPurchaseCallback() {
            @Override
            public void OnFailed(int errCode, String errorMsg) {
                iapPurchase.completeExceptionally(new StatusException(errCode, errorMsg));
            }

            @Override
            public void OnSuccess(List<Purchase> list) {
                iapPurchase.complete(list);
            }
        });
        final CompletableFuture<List<Purchase>> subPurchase = new CompletableFuture<>();
        getPurchases("subs", new IPurchaseCallback() {
            @Override
            public void OnFailed(int errCode, String errorMsg) {
                subPurchase.completeExceptionally(new StatusException(errCode, errorMsg));
            }

            @Override
            public void OnSuccess(List<Purchase> list) {
                subPurchase.complete(list);
            }
        });
        // thenCombine waits for both lists. If either query fails, the combined future fails too,
        // so no partial list is returned. Purchases rejected by isPurchaseInvalidTransaction with
        // the current publicKey are dropped. The rest are returned and cached in purchaseMap by
        // purchase token, overwriting any earlier entry with the same token.
        return iapPurchase.thenCombine(subPurchase, (iap, subs) -> {
            List<Purchase> resultList = new ArrayList<>();
            if (iap != null) {
                for (Purchase purchase : iap) {
                    if (BillingUtility.isPurchaseInvalidTransaction(purchase, publicKey))
                        continue;
                    resultList.add(purchase);
                    purchaseMap.put(purchase.getPurchaseToken(), purchase);
                }
            }
            if (subs != null) {
                for (Purchase purchase : subs) {
                    if (BillingUtility.isPurchaseInvalidTransaction(purchase, publicKey))
                        continue;
                    resultList.add(purchase);
                    purchaseMap.put(purchase.getPurchaseToken(), purchase);
                }
            }
            return resultList;
        });
    }

    /**
     * 从GP获取内购商品详情
     *
     * @param productIds 内购商品ID列表
     * @return 异步商品详情列表
     */
    private CompletableFuture<List<ProductDetails>> fetchIapDetails(String[] productIds) {
        LogUtils.d("开始查询InApp商品详情");
        // Null or empty input completes at once with an empty list, without calling the billing
        // client.
        if (productIds == null || productIds.length == 0) {
            LogUtils.w("查询的iap列表为空");
            return CompletableFuture.completedFuture(Collections.emptyList());
        }
        // 配置商品详情参数
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // let's query INAPP details
        for (String id : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        // query product details.
        final QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList).build();
        // query product details.
        CompletableFuture<List<ProductDetails>> iapDetailsTask = new CompletableFuture<>();
        // The future completes from the billing client's callback. A non-OK response fails it with
        // a StatusException that holds the mapped error code and the debug message.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, queryResult) -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingResponseCode.OK) {
                String errorMsg = "查询iap商品详情失败," +
                        "errorCode:" + responseCode +
                        ",errorMsg:" + billingResult.getDebugMessage();
                LogUtils.e(errorMsg);
                iapDetailsTask.completeExceptionally(new StatusException(BillingUtility.billingCodeToErrorCode(responseCode), errorMsg));
                return;
            }
            List<ProductDetails> iapList = queryResult.getProductDetailsList();
            iapDetailsTask.complete(iapList);
            LogUtils.d("查询InApp商品详情成功，数量:" + iapList.size());
            // Products that Play could not return do not fail the query; they are only logged. The
            // result can therefore hold fewer details than there were requested ids.
            List<UnfetchedProduct> failedList = queryResult.getUnfetchedProductList();
            if (!failedList.isEmpty()) {
                for (UnfetchedProduct failedProduct : failedList) {
                    String failedDesc = "[Id:" + failedProduct.getProductId() + "]," +
                            "errorMsg:" + failedProduct.getStatusCode();
                    LogUtils.d("未查询到商品详情：" + failedDesc);
                }
            }
        });
        return iapDetailsTask;
    }

    /**
     * 从GP获取订阅商品详情
     *
     * @param subs 内购订阅商品ID列表
     * @return 异步商品详情列表
     */
    private CompletableFuture<List<ProductDetails>> fetchSubscriptionDetails(String[] subs) {
        LogUtils.d("开始查询Subscriptions商品详情");
        if (subs == null || subs.length == 0) {
            LogUtils.w("查询的订阅列表为空");
            return CompletableFuture.completedFuture(Collections.emptyList());
        }
        // 配置商品详情参数
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // let's query SUBS details
        for (String id : subs) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }
        // query product details.
        final QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList).build();
        // query product details.
        CompletableFuture<List<ProductDetails>> subsDetailsTask = new CompletableFuture<>();
        // Follows the same flow as fetchIapDetails but for SUBS products. Unfetched products are
        // not inspected here.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, queryResult) -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingResponseCode.OK) {
                String errorMsg = "查询subs商品详情失败," +
                        "errorCode:" + responseCode +
                        ",errorMsg:" + billingResult.getDebugMessage();
                LogUtils.e(errorMsg);
                subsDetailsTask.completeExceptionally(new StatusException(BillingUtility.billingCodeToErrorCode(responseCode), errorMsg));
                return;
            }
            List<ProductDetails> subsList = queryResult.getProductDetailsList();
            subsDetailsTask.complete(subsList);
            LogUtils.d("查询Subscriptions商品详情成功,数量:" + subsList.size());
        });

        return subsDetailsTask;
    }

    /**
     * 获取交易列表
     *
     * @param callback 异步获取交易列表的异步回调
     */
    private void getPurchases(String productType, IPurchaseCallback callback) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        // The response code is mapped through billingCodeToErrorCode before it reaches the
        // callback. The purchases list is passed through unfiltered; filtering happens in
        // fetchAllPurchases.
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                callback.OnFailed(BillingUtility.billingCodeToErrorCode(responseCode), billingResult.getDebugMessage());
                return;
            }
            callback.OnSuccess(purchases);
        });
    }

    /**
     * 处理内购弹窗异外关闭的情况
     *
     * @param debugMessage 错误信息
     */
    private void handleBillingDialogCloseException(String debugMessage) {
        // Recovers from a billing dialog that reported USER_CANCELED with a debug message.
        // Purchases are re-queried, and each valid purchase whose order is unconfirmed and whose
        // details are cached is reported as a success. The pending id is captured before the
        // asynchronous fetch because the OnSuccess wrapper may clear mPendingProductId while the
        // loop runs. A failed query reports code 3000 with the original message.
        final String pendingProductId = mPendingProductId;
        fetchAllPurchases().whenComplete((purchases, err) -> {
            if (err != null) {
                mCallback.OnPurchasedFailed(3000, debugMessage);
                return;
            }
            boolean pending = false;
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    // Only the first product id of each purchase is compared with the pending id.
                    Iterator<String> iterator = purchase.getProducts().iterator();
                    if (iterator.hasNext()) {
                        String productId = iterator.next();
                        String orderId = purchase.getOrderId();
                        boolean isNotConfirmed = PurchaseData.isOrderNotConfirmed(mContext, orderId);
                        if (isNotConfirmed) {
                            ITransaction transaction = toTransaction(purchase);
                            if (transaction != null) {
                                mCallback.OnSuccess(transaction);
                                if (TextUtils.equals(productId, pendingProductId)) {
                                    pending = true;
                                }
                            }
                        }
                    }
                }
                // Suppose the pending id is B. If unconfirmed purchases for A and B both exist,
                // both are reported as successes and no failure follows. If only A is unconfirmed,
                // A is reported and failure 3000 is still sent for the attempt. An empty purchase
                // list also ends in failure 3000.
                if (pending) {
                    return;
                }
                mCallback.OnPurchasedFailed(3000, debugMessage);
                return;
            }
            mCallback.OnPurchasedFailed(3000, debugMessage);
        });
    }

    /**
     * 运行Unity线程或主线程
     *
     * @param action 要运行的方法
     */
    private void runOnUnityOrMainThread(Runnable action) {
        // Dispatch order is as follows. Run inline on the thread recorded by connect; otherwise
        // post to that thread's handler; otherwise run inline if already on the Android main
        // thread; otherwise post to the main thread. Before connect, unityMainThreadId is -1,
        // which matches no Java thread id, and unityHandler is null, so only the main-thread paths
        // apply.
        final long currentThreadId = Thread.currentThread().getId();
        if (currentThreadId == unityMainThreadId) {
            LogUtils.d("当前回调线程在Unity主线程");
            action.run();
            return;
        }
        try {
            if (unityHandler != null) {
                unityHandler.post(action);
                LogUtils.d("当前回调线程Id:" + currentThreadId + ",切换回调线程为Unity主线程");
                return;
            }
        } catch (Throwable throwable) {
            String logInfo = "回调切回Unity主线程出错:" + throwable.getMessage();
            LogUtils.wtf(logInfo);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.d("当前回调线程Id:" + currentThreadId + ",为Android主线程");
            action.run();
            return;
        }
        LogUtils.d("当前回调线程Id:" + currentThreadId + ",切换回调线程为Android主线程");
        handler.post(action);
    }

    /**
     * 交易信息转用户交易
     *
     * @param purchase 交易记录
     * @return 交易信息
     */
    private ITransaction toTransaction(Purchase purchase) {
        ProductDetails details = null;
        // Uses the first product in the purchase's list that has cached details. For example,
        // products [a, b] with only b cached converts using b. If neither is cached the result is
        // null, and callers then skip the purchase or fetch details.
        for (String productId : purchase.getProducts()) {
            details = productsDetailsMap.get(productId);
            if (details == null) {
                String logMsg = "恢复商品时忽略了Id[" + productId + "]," +
                        "因为未找到该商品详情.";
                LogUtils.e(logMsg);
                continue;
            }
            break;
        }
        if (details == null) return null;
        return asTransaction(purchase, details);
    }

    @Override
    public void acknowledgePurchase(String token, String orderId, IAcknowledgeCallback callback) {
        LogUtils.d("发起订单确认,orderId:" + orderId);
        // 确认订单
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        // On OK the order id is recorded as confirmed in PurchaseData. That removes the order from
        // later makeUpOrder replays and from the dialog-close recovery. Either outcome reaches the
        // callback through runOnUnityOrMainThread.
        billingClient.acknowledgePurchase(params, billingResult -> {
            int responseCode = billingResult.getResponseCode();
            runOnUnityOrMainThread(() -> {
                if (responseCode == BillingResponseCode.OK) {
                    PurchaseData.setOrderConfirmed(mContext, orderId);
                    callback.onSucceed();
                    LogUtils.d("订单[" + orderId + "]确认成功.");
                    return;
                }
                int errorCode = BillingUtility.billingCodeToErrorCode(responseCode);
                String debugMessage = billingResult.getDebugMessage();
                String desc = "确认订单失败,code=" + responseCode + ":" + debugMessage;
                callback.onFailed(errorCode, desc);
                LogUtils.e(desc);
            });
        });
    }

    @Override
    public void connect(int logLevel, String publicKey, IConnectionCallback listener) {
        LogUtils.setLogLevel(logLevel);
        this.publicKey = publicKey;
        connectionCallback = listener;
        // Records the calling thread as the callback target. The handler below is bound to this
        // thread's looper, and a looper is prepared first if the thread has none.
        unityMainThreadId = Thread.currentThread().getId();
        if (Looper.myLooper() == null) {
            Looper.prepare();
            unityHandler = new Handler(Objects.requireNonNull(Looper.myLooper()));
            Looper.loop();
        } else {
            unityHandler = new Handler(Objects.requireNonNull(Looper.myLooper()));
        }
        LogUtils.d("开始与PlayStore建立连接,Unity线程ID:" + unityMainThreadId + ",logLevel:" + logLevel);
        // Setup finishes asynchronously in onBillingSetupFinished, which reports through the
        // listener stored above.
        billingClient.startConnection(this);
    }

    @Override
    public void consumePurchase(String token, String orderId, IAcknowledgeCallback callback) {
        LogUtils.d("发起商品消耗,orderId:" + orderId);
        // 消耗商品
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        // Unlike acknowledgePurchase, a successful consume does not mark the order as confirmed in
        // PurchaseData; only the callback is told.
        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            int responseCode = billingResult.getResponseCode();
            runOnUnityOrMainThread(() -> {
                if (responseCode == BillingResponseCode.OK) {
                    callback.onSucceed();
                    LogUtils.d("商品[" + orderId + "]消耗成功.");
                    return;
                }
                int errorCode = BillingUtility.billingCodeToErrorCode(responseCode);
                String errorMsg = "errorCode:" + errorCode + ",消耗订单失败："
                        + billingResult.getDebugMessage();
                callback.onFailed(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            });
        });
    }

    @Override
    public void getSubscriptionState(String productId, IQuerySubscriptionStateCallback callback) {
        LogUtils.d("发起商品订阅状态查询:" + productId);
        // 优先从订阅缓存映射中检查是否已订阅
        for (Purchase purchase : purchaseMap.values()) {
            if (!purchase.isAcknowledged()) continue;
            if (BillingUtility.isPurchaseInvalidTransaction(purchase, publicKey))
                continue;
            for (String id : purchase.getProducts()) {
                if (id.equals(productId)) {
                    runOnUnityOrMainThread(() -> callback.OnCompleted(true));
                    LogUtils.d("商品订阅状态查询成功:" + productId + ",当前订阅状态：已订阅");
                    return;
                }
            }
        }
        // 向GP查询是否有已订阅的订单
        QueryPurchasesParams subsParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        // On a cache miss, Play is asked for SUBS purchases, and a match is cached by token. A
        // non-OK response and the absence of a matching acknowledged purchase both answer false,
        // so the callback cannot tell a failed query from an unsubscribed product.
        billingClient.queryPurchasesAsync(subsParams, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    if (!purchase.isAcknowledged()) continue;
                    if (BillingUtility.isPurchaseInvalidTransaction(purchase, publicKey))
                        continue;
                    for (String id : purchase.getProducts()) {
                        if (id.equals(productId)) {
                            purchaseMap.put(purchase.getPurchaseToken(), purchase);
                            runOnUnityOrMainThread(() -> callback.OnCompleted(true));
                            LogUtils.d("商品订阅状态查询成功:" + productId + ",当前订阅状态：已订阅");
                            return;
                        }
                    }
                }
                runOnUnityOrMainThread(() -> callback.OnCompleted(false));
                LogUtils.d("商品订阅状态查询成功:" + productId + ",当前订阅状态：未订阅(商品未找到)");
            } else {
                runOnUnityOrMainThread(() -> callback.OnCompleted(false));
                LogUtils.e("商品订阅状态查询失败:" + productId + ",当前订阅状态：未订阅");
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Reads BillingClient.isReady at call time; no connection state is kept in this class.
        return billingClient.isReady();
    }

    @Override
    public boolean isSubscriptionValid(String productId) {
        // 从订阅缓存映射中判断是否订阅成功
        for (Purchase purchase : purchaseMap.values()) {
            if (!purchase.isAcknowledged()) continue;
            for (String id : purchase.getProducts()) {
                if (id.equals(productId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void makeUpOrder(IMakeUpCallback callback) {
        LogUtils.d("开始进行补单逻辑");
        // Replays orders that PurchaseData has not marked as confirmed. Valid purchases are
        // fetched, unconfirmed ones are collected by first product id, their details are loaded,
        // and each converted purchase is handed to onMakeUp.
        fetchAllPurchases().whenComplete((purchases, err) -> {
            runOnUnityOrMainThread(() -> {
                if (err instanceof StatusException) {
                    StatusException exception = (StatusException) err;
                    callback.onFailed(exception.errorCode, exception.getMessage());
                    return;
                }
                if (err != null) {
                    callback.onFailed(-1, err.getMessage());
                    return;
                }
                // With no purchases the method returns without calling the callback at all, so the
                // caller receives neither onMakeUp nor onFailed.
                if (purchases == null || purchases.isEmpty()) return;
                // Keyed by first product id, so when two unconfirmed purchases share a product, only
                // the last one is kept.
                Map<String, Purchase> unconfirmedPurchases = new HashMap<>();
                for (Purchase purchase : purchases) {
                    Iterator<String> iterator = purchase.getProducts().iterator();
                    if (iterator.hasNext()) {
                        String productId = iterator.next();
                        String orderId = purchase.getOrderId();
                        boolean isNotConfirmed = PurchaseData.isOrderNotConfirmed(mContext, orderId);
                        if (isNotConfirmed) {
                            unconfirmedPurchases.put(productId, purchase);
                        }
                    }
                }
                if (!unconfirmedPurchases.isEmpty()) {
                    final String[] productIds = new String[unconfirmedPurchases.keySet().size()];
                    unconfirmedPurchases.keySet().toArray(productIds);
                    // Details are requested as INAPP products only. Fetched details are cached
                    // before conversion so that toTransaction can find them. A purchase whose
                    // details were not returned is skipped, and a failed query is only logged.
                    // onMakeUp runs on the thread that completes this future, not through
                    // runOnUnityOrMainThread.
                    fetchIapDetails(productIds).whenComplete((detailsList, error) -> {
                        if (error == null) {
                            if (detailsList != null) {
                                LogUtils.d("查询补单商品详情成功");
                                for (ProductDetails details : detailsList) {
                                    productsDetailsMap.put(details.getProductId(), details);
                                }
                                for (Purchase p : unconfirmedPurchases.values()) {
                                    ITransaction transaction = toTransaction(p);
                                    if (transaction == null) continue;
                                    callback.onMakeUp(transaction);
                                    LogUtils.d("补单商品->:" + transaction.getProductIds());
                                }
                            }
                            return;
                        }
                        LogUtils.w("查询补单商品详情失败:" + error.getMessage());
                    });
                }
                // This is logged as soon as the details query starts, before its results arrive.
                // The count covers all valid purchases, not only the unconfirmed ones.
                LogUtils.d("补单完成,查询到有效交易数量:" + purchases.size());
            });
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        LogUtils.e("连接已断开。");
        if (connectionCallback != null) {
            // Only notifies the listener; no reconnect is started here, because the client was
            // built with automatic service reconnection.
            runOnUnityOrMainThread(() -> connectionCallback.onDisconnected());
        }
    }

    /**
     * 连接完成
     *
     * @param billingResult 返回结果
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK) {
            // Success is reported through the listener stored by connect.
            runOnUnityOrMainThread(connectionCallback::onSucceed);
            LogUtils.d("已建立连接,初始化完成...");
            return;
        }
        final int errorCode = BillingUtility.billingCodeToErrorCode(responseCode);
        final String errorMsg = billingResult.getDebugMessage();
        LogUtils.d("建立连接失败...");
        if (connectionCallback != null) {
            runOnUnityOrMainThread(() -> connectionCallback.onFailed(errorCode, errorMsg));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // A non-OK code, a null list and an empty list all end up here. A USER_CANCELED result
        // that still carries a debug message is treated as an unexpected dialog close, and
        // purchases are re-checked instead of a cancel being reported right away. Every other case
        // reports the mapped code.
        if (responseCode != BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            int errorCode = BillingUtility.billingCodeToErrorCode(responseCode);
            String errorMsg = billingResult.getDebugMessage();
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED && !TextUtils.isEmpty(errorMsg)) {
                handleBillingDialogCloseException(errorMsg);
                LogUtils.w("发现弹窗异外关闭，正在补救:" + errorMsg);
                return;
            }
            LogUtils.w("收到交易变更信息->购买失败,responseCode:" + errorMsg);
            mCallback.OnPurchasedFailed(errorCode, errorMsg);
            return;
        }
        for (Purchase purchase : purchases) {
            int purchaseState = purchase.getPurchaseState();
            List<String> products = purchase.getProducts();
            // A purchase without products cannot be matched to details. It is reported as failure
            // -1, and the loop moves on to the next purchase.
            if (products.isEmpty()) {
                LogUtils.e("收到交易变更信息->订单商品列表为空");
                mCallback.OnPurchasedFailed(-1, "购买失败：订单商品列表为空");
                continue;
            }
            // Only PURCHASED purchases whose signature is valid for publicKey become successes.
            // Other states, such as pending, fall to the else branch and are reported as failure
            // -1.
            if (purchaseState == PurchaseState.PURCHASED) {
                if (BillingUtility.isSignatureInvalid(purchase, publicKey)) {
                    LogUtils.e("收到交易变更信息->非法签名");
                    mCallback.OnPurchasedFailed(3002, "购买失败：非法签名。");
                    continue;
                }
                ITransaction transaction = toTransaction(purchase);
                String productId = products.get(0);
                if (transaction != null) {
                    LogUtils.d("收到交易变更信息->购买成功:" + transaction.getProductIds());
                    mCallback.OnSuccess(transaction);
                    continue;
                }
                // The details are missing from the cache, so they are fetched for the first
                // product id only.
                LogUtils.w("收到交易变更信息->购买成功:" + productId + ",其详情为空");
                final String[] productIds = {productId};
                // 未查询到商品详情时,向GP再查一遍
                // 向IAP表和SUBS表发起商品详情查询
                fetchIapDetails(productIds).handle((iap, ex) -> {
                    if (ex == null) return CompletableFuture.completedFuture(iap);
                    return fetchSubscriptionDetails(productIds);
                }).thenCompose(task -> task).whenComplete((detailsList, error) -> {
                    if (error == null && detailsList != null) {
                        // Only the first returned details are used. They are cached under the
                        // first product id and converted with this purchase, then the lambda
                        // returns so that no failure follows.
                        for (ProductDetails details : detailsList) {
                            productsDetailsMap.put(productId, details);
                            ITransaction tr = asTransaction(purchase, details);
                            mCallback.OnSuccess(tr);
                            return;
                        }
                    }
                    String errorMsg = error == null ? "" : error.getMessage();
                    mCallback.OnPurchasedFailed(1006, "商品详情查询失败:" + errorMsg);
                });
            } else {
                LogUtils.w("收到交易变更信息->购买失败,商品的PurchaseState:" + purchaseState);
                mCallback.OnPurchasedFailed(-1, "商品的PurchaseState=" + purchaseState);
            }
        }
    }

    @Override
    public void purchaseProduct(String productId, boolean offerPersonalized) {
        // Details must already be cached, for example by queryProductDetails. Otherwise the
        // attempt fails with 1008 before any dialog opens.
        ProductDetails details = productsDetailsMap.get(productId);
        if (details == null) {
            String errorMsg = "发起内购[productId:" + productId + "] 失败，找不到商品详情";
            LogUtils.e(errorMsg);
            mCallback.OnPurchasedFailed(1008, errorMsg);
            return;
        }
        LogUtils.d("发起购买商品,id:" + productId);
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        // 订阅
        String productType = details.getProductType();
        // For subscriptions, the first offer in the details' list supplies the offer token. A null
        // list leaves the token unset.
        if (TextUtils.equals(productType, BillingClient.ProductType.SUBS)) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
            if (offerDetails != null) {
                for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
                    builder.setOfferToken(offerDetail.getOfferToken());
                    break;
                }
            }
        }
        final BillingFlowParams.ProductDetailsParams productParams = builder.build();
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams))
                .setIsOfferPersonalized(offerPersonalized)
                .build();
        // Set before launching so that the OnSuccess wrapper and the dialog-close recovery can
        // recognise this product. It is cleared again if the flow fails to start. The purchase
        // result itself arrives later in onPurchasesUpdated.
        mPendingProductId = productId;
        BillingResult result = billingClient.launchBillingFlow(mContext, params);
        int responseCode = result.getResponseCode();
        if (responseCode != BillingResponseCode.OK) {
            mPendingProductId = null;
            String resultMsg = result.getDebugMessage();
            String errorMsg = "发起内购失败" + resultMsg;
            int errorCode = BillingUtility.billingCodeToErrorCode(responseCode);
            mCallback.OnPurchasedFailed(errorCode, errorMsg);
            LogUtils.e("发起内购[productId:" + productId + "] 失败," + resultMsg);
        }
    }

    @Override
    public void queryBillingConfig(IBillingConfigQueryCallback callback) {
        LogUtils.d("发起内购配直查询");
        GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
        billingClient.getBillingConfigAsync(params, (result, config) -> {
            // A null config counts as a failure even with an OK code. The failure carries the
            // mapped response code and the debug message.
            if (result.getResponseCode() == BillingResponseCode.OK && config != null) {
                runOnUnityOrMainThread(() -> callback.onSuccess(new BillingConfigInfo(config)));
                LogUtils.d("内购配直查询成功");
                return;
            }
            String debugMessage = result.getDebugMessage();
            int errorCode = BillingUtility.billingCodeToErrorCode(result.getResponseCode());
            runOnUnityOrMainThread(() -> callback.onFailed(errorCode, debugMessage));
            LogUtils.d("内购配直查询失败:" + debugMessage);
        });
    }

    @Override
    public void queryProductDetails(String[] iap, String[] subs, IQuerySkuDetailCallback callback) {
        // Both queries run at once, and each one's failure is replaced by an empty list, so a
        // failed INAPP query still lets SUBS results through. For example, INAPP failing while
        // SUBS returns two details gives a two-item result. If both end empty, whether from
        // failures or from ids Play does not know, error 1008 is reported.
        LogUtils.d("发起商品详情查询,发起线程:" + Thread.currentThread().getId());
        // 向IAP表和SUBS表发起商品详情查询
        fetchIapDetails(iap).exceptionally(ex -> Collections.emptyList())
                .thenCombine(fetchSubscriptionDetails(subs).exceptionally(ex -> Collections.emptyList()),
                        (i, s) -> {
                            List<ProductDetails> result = new ArrayList<>();
                            if (i != null) result.addAll(i);
                            if (s != null) result.addAll(s);
                            return result;
                        })
                .whenComplete((details, ex) -> runOnUnityOrMainThread(() -> {
                    if (ex instanceof StatusException) {
                        StatusException exception = (StatusException) ex;
                        callback.onFailed(exception.errorCode, exception.getMessage());
                        return;
                    }
                    if (ex != null) {
                        callback.onFailed(-1, ex.getMessage());
                        return;
                    }
                    // 无有效商品时则报错
                    if (details == null || details.isEmpty()) {
                        callback.onFailed(1008, "Query result is empty.");
                        return;
                    }
                    // Each details object is cached by product id before the caller receives its
                    // StoreProduct, so a purchase can be launched for it afterwards. onSucceed
                    // follows the last item.
                    for (ProductDetails productDetails : details) {
                        productsDetailsMap.put(productDetails.getProductId(), productDetails);
                        callback.onLoadData(new StoreProduct(productDetails));
                    }
                    callback.onSucceed();
                }));
    }

    @Override
    public void queryPurchases(IQueryPurchaseCallback callback) {
        LogUtils.d("发起用户交易查询");
        // Purchases whose products have no cached details are skipped without notice, so the
        // result depends on earlier detail queries.
        fetchAllPurchases().whenComplete((purchases, ex) -> runOnUnityOrMainThread(() -> {
            if (ex != null) {
                if (ex instanceof StatusException) {
                    StatusException exception = (StatusException) ex;
                    callback.onFailed(exception.errorCode, exception.getMessage());
                    LogUtils.e("查询用户交易失败,error:" + exception.getMessage());
                    return;
                }
                callback.onFailed(-1, ex.getMessage());
                LogUtils.e("查询用户交易失败,error:" + ex.getMessage());
                return;
            }
            // An exception thrown while iterating, including one from the callback, is reported
            // through onFailed. onDataLoad calls already made before the exception stay delivered.
            try {
                for (Purchase purchase : purchases) {
                    ITransaction transaction = toTransaction(purchase);
                    if (transaction == null) continue;
                    callback.onDataLoad(transaction);
                }
                callback.onSucceed();
            } catch (Exception err) {
                callback.onFailed(-1, err.getMessage());
                LogUtils.e("查询用户交易出错,error:" + err.getMessage());
            }
        }));
    }
}
