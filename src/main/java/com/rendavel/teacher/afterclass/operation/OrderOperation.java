/*
 * Sends the request that marks an order's homework as treated and reports the outcome through
 * OnTreatHomework.
 */
package com.rendavel.teacher.afterclass.operation;

import android.content.Context;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

public class OrderOperation {
    public interface OnTreatHomework {
        void onFailed(String s);

        void onSuccess();
    }

    /**
     * Marks the order's finished homework as looked at by the teacher.
     */
    public static void treatHomework(Context context, long orderId, OnTreatHomework listener) {
        new HttpTaskBuilder("/order/homework/treat")
                .addParam("order_id", orderId)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(task -> {
                    // Each finished task calls exactly one of the listener's methods, and a
                    // failure passes on the result's error message.
                    if (task.result.success) {
                        listener.onSuccess();
                    } else {
                        listener.onFailed(task.result.errorMessage());
                    }
                })
                .execute();
    }
}
