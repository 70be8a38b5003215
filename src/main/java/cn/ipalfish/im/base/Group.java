package cn.ipalfish.im.base;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A chat group. JSON: id, name, avatar, member_count, group_number (the number shown to users),
 * group_type (a ChatType value: 2 group, 3 mutex group) and joined (whether this account is a
 * member).
 */
public class Group implements Serializable {

    private long id;
    private String name;
    private String avatar;
    private int memberCount;
    private long groupNumber;
    private int groupType;
    private boolean joined;

    public Group(long id) {
        this.id = id;
    }

    public Group parse(JSONObject json) {
        id = json.optLong("id", id);
        name = json.optString("name");
        avatar = json.optString("avatar");
        memberCount = json.optInt("member_count");
        groupNumber = json.optLong("group_number");
        groupType = json.optInt("group_type");
        joined = json.optBoolean("joined");
        return this;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public long getGroupNumber() {
        return groupNumber;
    }

    public int getGroupType() {
        return groupType;
    }

    public boolean isJoined() {
        return joined;
    }
}
