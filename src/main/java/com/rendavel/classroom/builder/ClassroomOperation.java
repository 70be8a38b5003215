package com.rendavel.classroom.builder;

import com.obvalia.log.Param;
import com.rendavel.onlineclass.classroom.model.NetWorkStatus;

import java.util.Collection;

/**
 * Reads the network state of the classroom's members from the RTC engines' quality and
 * user-left events.
 */
public class ClassroomOperation {

    /**
     * The network state one event tells: the local user's own (senderUid is the local user then)
     * and, when it is about a member, that member's (uid; -1 for none).
     */
    public static class UserNetworkBean {
        private long uid = -1;
        private long senderUid;
        private NetWorkStatus localStatus;
        private NetWorkStatus status;

        public long getUid() {
            return uid;
        }

        public long getSenderUid() {
            return senderUid;
        }

        public NetWorkStatus getLocalStatus() {
            return localStatus;
        }

        public NetWorkStatus getStatus() {
            return status;
        }
    }

    /**
     * A vendor that wraps its values (Zego: {"playQuality": {...}}) has them read from the wrapped
     * Param. A list "uids" means those members left: the first is lost. Otherwise "uid" (0 or
     * userId for the local user) with "quality", or "txQuality"/"rxQuality" for the sending and
     * receiving side.
     */
    public static UserNetworkBean parseUserNetwork(long userId, int event, Param param) {
        UserNetworkBean bean = new UserNetworkBean();
        Param data = param;
        for (Object value : param.getMap().values()) {
            if (value instanceof Param) {
                data = (Param) value;
                break;
            }
        }
        Object uids = data.get("uids");
        if (uids instanceof Collection && !((Collection<?>) uids).isEmpty()) {
            Object first = ((Collection<?>) uids).iterator().next();
            if (first instanceof Number) {
                bean.uid = ((Number) first).longValue();
                bean.status = NetWorkStatus.lost;
            }
            return bean;
        }
        int quality = data.getInt("quality", 0);
        long uid = data.getLong("uid", -1);
        if (uid == 0 || uid == userId) {
            bean.senderUid = userId;
            bean.localStatus = statusOf(event, data.getInt("txQuality", quality));
        } else if (uid != -1) {
            bean.uid = uid;
            bean.status = statusOf(event, data.getInt("rxQuality", quality));
        }
        return bean;
    }

    /**
     * Zego's events (81xx) grade 0 excellent to 3 poor. The others grade 1 excellent to 5 very
     * bad and 6 down; 0 (unknown) and others count as good.
     */
    private static NetWorkStatus statusOf(int event, int quality) {
        if (event / 100 == 81) {
            return quality <= 1 ? NetWorkStatus.good : NetWorkStatus.bad;
        }
        if (quality == 6) {
            return NetWorkStatus.lost;
        }
        return quality >= 3 && quality <= 5 ? NetWorkStatus.bad : NetWorkStatus.good;
    }
}
