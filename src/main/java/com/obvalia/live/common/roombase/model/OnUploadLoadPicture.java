/*
 * Reports a picture upload: an error text, or the picture string.
 */
package com.obvalia.live.common.roombase.model;

public interface OnUploadLoadPicture {
    void onUploadPictureFailed(String error);

    void onUploadPictureSuccess(String picture);
}
