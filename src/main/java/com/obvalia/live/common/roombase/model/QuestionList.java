/*
 * Pages through the questions of one live room, adding "lid" to each query body and sending it to
 * the URL suffix the caller supplies. When queryAllOnce is set, every finished page starts the
 * next query until hasMore is false, so the whole list loads in one go. The total count is read
 * from "cn" and is decremented on each local remove. Any "users" array in a response feeds the
 * shared MemberInfoManager.
 */
package com.obvalia.live.common.roombase.model;

import androidx.annotation.Nullable;

import cn.ipalfish.im.chat.MemberInfoManager;

import com.obvalia.image.MemberInfo;
import com.obvalia.live.common.model.Question;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionList extends QueryList<Question> {
    private final boolean bQueryAllOnce;
    private final String mSuffixUrl;
    private final long mLiveId;
    private int mQuestionCount;

    @Override
    protected Question parseItem(JSONObject entityJson) {
        return (new Question()).parse(entityJson);
    }

    public QuestionList(String suffixUrl, long liveId, boolean queryAllOnce) {
        this.mSuffixUrl = suffixUrl;
        this.mLiveId = liveId;
        this.bQueryAllOnce = queryAllOnce;
    }

    @Override
    protected void fillQueryBody(JSONObject bodyJson) throws JSONException {
        super.fillQueryBody(bodyJson);
        bodyJson.put("lid", this.mLiveId);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return this.mSuffixUrl;
    }

    // The answer time is kept in seconds, the lookup time in milliseconds.
    @Nullable
    public Question getQuestionByTime(long questionTime) {
        for (Question question : this.mItems) {
            // An answer time of 1700 seconds matches a lookup of 1,700,000 ms; the first match is
            // returned, or null if none matches.
            if (question.getAnswerTime() * 1000L == questionTime) {
                return question;
            }
        }

        return null;
    }

    public int getQuestionCount() {
        return this.mQuestionCount;
    }

    @Override
    protected void notifyQueryFinish(boolean succeed, String errorMsg) {
        super.notifyQueryFinish(succeed, errorMsg);
        // This check runs whether or not the query succeeded.
        if (this.bQueryAllOnce && this.hasMore()) {
            this.queryMore();
        }

    }

    @Override
    protected void parseExtension(JSONObject json) {
        JSONArray userArray = json.optJSONArray("users");
        if (userArray != null && userArray.length() > 0) {
            for(int i = 0; i < userArray.length(); ++i) {
                JSONObject memberData = userArray.optJSONObject(i);
                MemberInfo info = (new MemberInfo()).parse(memberData);
                // Entries whose parsed id is 0 are not registered.
                if (info.getId() != 0L) {
                    MemberInfoManager.instance().addMemberInfo(info);
                }
            }
        }

    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject json) {
        // A missing "cn" field sets the count to 0.
        this.mQuestionCount = json.optInt("cn");
    }

    public void remove(Question question) {
        // Removing a question that is not in the list changes neither the count nor the list and
        // sends no update.
        if (this.mItems.contains(question)) {
            --this.mQuestionCount;
            this.mItems.remove(question);
            this.notifyListUpdate();
        }

    }
}
