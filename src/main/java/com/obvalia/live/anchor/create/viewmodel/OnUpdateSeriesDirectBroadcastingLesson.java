/*
 * Callbacks for updating one lesson of a series, giving the saved lesson.
 */
package com.obvalia.live.anchor.create.viewmodel;

import com.obvalia.live.common.model.SeriesDirectBroadcastingLesson;

public interface OnUpdateSeriesDirectBroadcastingLesson {
    void onUpdateSuccess(SeriesDirectBroadcastingLesson lesson);

    void onUpdateFailed(String error);
}
