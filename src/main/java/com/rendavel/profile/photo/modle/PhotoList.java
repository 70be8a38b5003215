/*
 * Pages through one member's photos from `/media/photo/get`, optionally capped by `limit`, and can
 * put header items at the top. Every query body carries the owner's id. When `showHeader` is set,
 * `notifyListUpdate` prepends the headers once per refresh, and `pendingHeader` records whether
 * that is still due. `refresh` re-arms the flag.
 */
package com.rendavel.profile.photo.modle;

import com.obvalia.account.AccountImpl;
import com.obvalia.image.MemberInfo;
import com.obvalia.image.Photo;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoList extends QueryList<Photo> {
    private MemberInfo owner;
    /**
     * 0 or below means no `limit` field is sent.
     */
    private int limit = 0;
    private boolean showHeader;
    private boolean pendingHeader;

    public PhotoList(MemberInfo owner,boolean showHeader){
        this.owner = owner;
        pendingHeader = true;
        this.showHeader = showHeader;
    }

    public void setLimit(int limit){
        this.limit = limit;
    }

    public void setOwner(MemberInfo owner){
        this.owner = owner;
    }

    @Override
    protected Photo parseItem(JSONObject jsonObject) {
        return new Photo().parse(jsonObject);
    }

    @Override
    protected void fillQueryBody(JSONObject query) throws JSONException {
        super.fillQueryBody(query);
        // `owner` must be non-null here. `setOwner` changes the id used by later queries.
        query.put("owner",owner.getId());
        if ( limit > 0 ){
            query.put("limit", limit);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/media/photo/get";
    }

    @Override
    public void notifyListUpdate(){
        // Header items are inserted once after each refresh; the current user also gets an empty leading item.
        if (pendingHeader && showHeader){
            // Both inserts go to index 0, so for the signed-in user the list becomes [empty
            // `Photo`, owner `Photo`, fetched photos...]. For anyone else it becomes [owner
            // `Photo`, fetched photos...].
            mItems.add(0, new Photo(owner));
            if ( AccountImpl.instance().getUserId() == owner.getId() ){
                mItems.add(0,new Photo());
            }

            pendingHeader = false;
        }

        super.notifyListUpdate();
    }

    @Override
    public void refresh(){
        // The flag is re-armed before the reload so that the headers are added again to the fresh
        // items.
        pendingHeader = true;
        super.refresh();
    }
}
