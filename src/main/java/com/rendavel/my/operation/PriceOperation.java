/*
 * Sends price changes to the server and reports the outcome through an optional callback. Each
 * public method builds a JSON body, chooses a path and binds the request to an optional
 * LifecycleOwner. When the HttpTask finishes, it is passed to a dispatcher that calls onSuccess,
 * or onFailure with the result's error message.
 */
package com.rendavel.my.operation;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceOperation {

    /**
     * A null listener is accepted; the result is then dropped without any callback.
     */
    public interface OnSetPriceResult {
        void onSuccess();

        void onFailure(String message);
    }

    private static void dispatchTrialPriceResult(final OnSetPriceResult onSetPriceResult, final HttpTask httpTask) {
        if (httpTask.result.success) {
            if (null != onSetPriceResult) onSetPriceResult.onSuccess();
        } else {
            if (null != onSetPriceResult) onSetPriceResult.onFailure(httpTask.result.errorMessage());
        }
    }

    private static void dispatchPriceResult(final OnSetPriceResult onSetPriceResult, final HttpTask httpTask) {
        if (httpTask.result.success) {
            if (null != onSetPriceResult) onSetPriceResult.onSuccess();
        } else {
            if (null != onSetPriceResult) onSetPriceResult.onFailure(httpTask.result.errorMessage());
        }
    }

    public static void updateTrialPrice(@Nullable LifecycleOwner owner, final double price, final OnSetPriceResult onSetPriceResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json rejects NaN and infinite doubles with JSONException; the exception is only
            // printed, and the request still goes out with an empty body.
            jsonObject.put("fprice", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/price/update/trail/price").setParams(jsonObject).setLifecycleOwner(owner)
                .setListener(httpTask -> PriceOperation.dispatchTrialPriceResult(onSetPriceResult, httpTask))
                .execute();
    }

    public static void updatePrice(@Nullable LifecycleOwner owner,
                                   final double price, MemberInfo memberInfo, final OnSetPriceResult onSetPriceResult) {
        JSONObject jsonObject = new JSONObject();
        // With a member, the per-member path is used and student_id is added to the body; with
        // null, the account-wide path is used and only price is sent.
        String uri = null != memberInfo ? "/price/updateuserspecprice" : "/price/updateuserprice";
        try {
            jsonObject.put("price", price);
            if (null != memberInfo) {
                jsonObject.put("student_id", memberInfo.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder(uri).setParams(jsonObject).setLifecycleOwner(owner)
                .setListener(httpTask -> PriceOperation.dispatchPriceResult(onSetPriceResult, httpTask))
                .execute();
    }
}
