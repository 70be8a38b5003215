package com.obvalia.live.common.roombase.viewmodel;

import cn.ipalfish.im.picture.PictureMessageContent;

/**
 * The share picture of a room: the picture, the share rules page and the title.
 */
public interface OnGetPictureUrl {
    void onSuccess(PictureMessageContent content, String shareRule, String title);

    void onFailed(String message);
}
