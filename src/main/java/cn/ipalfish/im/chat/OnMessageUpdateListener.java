package cn.ipalfish.im.chat;

public interface OnMessageUpdateListener {
    /**
     * @param id id of the message that changed, 0 when the whole list changed
     */
    void onMessageUpdate(long id);
}
