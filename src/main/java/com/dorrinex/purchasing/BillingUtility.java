/*
 * Static helpers for Play Billing. One maps status and billing response codes to text and to the
 * app's own error codes. The others check whether a purchase is valid, using the purchase state
 * and Security.verifyPurchase.
 */
package com.dorrinex.purchasing;

import com.android.billingclient.api.Purchase;

public class BillingUtility {
    /**
     * Only codes 2, 3 and 4 have messages, and every other code gives "Unknown".
     */
    public static String StatusCode2String(int statusCode) {
        switch (statusCode) {
            case 2:
                return "Invalid productId format";
            case 3:
                return "Product not found";
            case 4:
                return "No eligible offer";
            default:
                return "Unknown";
        }
    }

    /**
     * Examples: -1 gives 1002 and 7 gives 3005. Only 0 maps to 0, and any code not listed, such as
     * 6, gives -1.
     */
    public static int billingCodeToErrorCode(int billingCode) {
        switch (billingCode) {
            case -3:
                return 1000;
            case -2:
                return 1001;
            case -1:
                return 1002;
            case 0:
                return 0;
            case 1:
                return 3000;
            case 2:
                return 1003;
            case 3:
                return 3003;
            case 4:
                return 3004;
            case 5:
                return 3009;
            case 7:
                return 3005;
            case 8:
                return 3006;
            case 12:
                return 3010;
            default:
                return -1;
        }
    }

    /**
     * A purchase is treated as invalid when it is null, not in the PURCHASED state (for example,
     * pending), has no products, or fails the signature check.
     */
    public static boolean isPurchaseInvalidTransaction(Purchase purchase, String publicKey) {
        if (purchase == null)
            return true;
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
            return true;
        if (purchase.getProducts().isEmpty())
            return true;
        return !Security.verifyPurchase(publicKey, purchase.getOriginalJson(), purchase.getSignature());  //验签
    }

    /**
     * This checks only the signature. There is no null check, so purchase must not be null.
     */
    public static boolean isSignatureInvalid(Purchase purchase, String publicKey) {
        return !Security.verifyPurchase(publicKey, purchase.getOriginalJson(), purchase.getSignature());  //验签
    }

}
