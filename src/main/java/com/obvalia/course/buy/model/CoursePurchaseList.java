/*
 * Asks the server for the courses that one user, given by uid, has bought, and turns each row into
 * a CoursePurchase with its Course attached. The uid is fixed at construction. setLimit may be
 * called before a query so that a limit goes into the request body.
 */
package com.obvalia.course.buy.model;

import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The courses another user has bought. A row is a purchase {"buyinfo", "info": the course}.
 */
public class CoursePurchaseList extends QueryList<CoursePurchase> {
    private final long uid;
    private int limit;

    public CoursePurchaseList(long uid) {
        this.uid = uid;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        // super runs first, so the uid and limit put here replace any values the base stored under
        // the same keys.
        super.fillQueryBody(body);
        body.put("uid", uid);
        // A limit of zero, which is the default, or below zero is left out of the body.
        if (limit > 0) {
            body.put("limit", limit);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/purchase/other/list";
    }

    @Override
    protected CoursePurchase parseItem(JSONObject json) {
        CoursePurchase purchase = new CoursePurchase().parse(json.optJSONObject("buyinfo"));
        purchase.setCourse(new Course().parse(json.optJSONObject("info")));
        return purchase;
    }
}
