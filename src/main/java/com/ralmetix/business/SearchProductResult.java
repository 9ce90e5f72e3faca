package com.ralmetix.business;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * The outcome of the last product details query (its code, the products found and those the
 * store did not have), kept for the pay step records.
 */
public final class SearchProductResult {
    private static final SearchProductResult INSTANCE = new SearchProductResult();

    private volatile String productInfo = "";

    private SearchProductResult() {
    }

    public static SearchProductResult getInstance() {
        return INSTANCE;
    }

    public void update(BillingResult result, List<ProductDetails> found, List<String> unfetched) {
        StringBuilder info = new StringBuilder();
        info.append("code=").append(result == null ? "" : result.getResponseCode());
        info.append(";found=");
        if (found != null) {
            for (int i = 0; i < found.size(); i++) {
                info.append(i == 0 ? "" : ",").append(found.get(i) == null ? null : found.get(i).getProductId());
            }
        }
        info.append(";unfetched=").append(unfetched == null ? "" : String.join(",", unfetched));
        productInfo = info.toString();
    }

    public String getProductInfo() {
        return productInfo;
    }
}
