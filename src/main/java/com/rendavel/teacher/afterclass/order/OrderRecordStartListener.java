package com.rendavel.teacher.afterclass.order;

/**
 * Told when an order's recording starts playing, with the recording's tag.
 */
public interface OrderRecordStartListener {
    void onRecordStart(String tag);
}
