package cn.ipalfish.im.chat;

/**
 * Hands out ids that are unique in this process and grow over restarts: each id is at least the
 * current time in milliseconds and always larger than the one before.
 */
public class LocalIdCreator {
    private static final LocalIdCreator instance = new LocalIdCreator();

    private long lastId;

    private LocalIdCreator() {
    }

    public static LocalIdCreator getInstance() {
        return instance;
    }

    public synchronized long nextId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return lastId;
    }
}
