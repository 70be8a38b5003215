package com.obvalia.talk.baseservice.picture;

/** Event types posted when pictures were picked, by what they were picked for. */
public enum EventTypePicture {
    kMessageImageSelected,
    kPhotoAlbumAddImageSelected,
    kInnerPhotoSelected
}
