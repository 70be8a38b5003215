/*
 * Three outcomes of buying: purchase needed, success, or failure with a reason.
 */
package com.obvalia.live.common.roombase.model;

public interface PurchaseListener {
    void onNeedPurchase();

    void onPurchaseSuccess();

    void onPurchaseError(String reason);
}
