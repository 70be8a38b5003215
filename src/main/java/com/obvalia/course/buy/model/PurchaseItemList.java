package com.obvalia.course.buy.model;

import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.base.GroupBuyInfo;
import com.obvalia.course.model.PurchaseItem;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONObject;

/**
 * The user's own purchases and group buys. A row is a purchase {"buyinfo", "info": the course}
 * or, with "groupbuy", a group buy.
 */
public class PurchaseItemList extends QueryList<PurchaseItem> {

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/buy/list";
    }

    @Override
    protected PurchaseItem parseItem(JSONObject json) {
        if (json.has("groupbuy")) {
            return new PurchaseItem(PurchaseItem.PurchaseType.kGroupBuy,
                    new GroupBuyInfo().parse(json.optJSONObject("groupbuy")));
        }
        CoursePurchase purchase = new CoursePurchase().parse(json.optJSONObject("buyinfo"));
        purchase.setCourse(new Course().parse(json.optJSONObject("info")));
        return new PurchaseItem(PurchaseItem.PurchaseType.kPurchase, purchase);
    }
}
