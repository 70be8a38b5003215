package com.obvalia.baselogic.whiteboard.model;

import com.obvalia.image.InnerPhoto;

import java.io.Serializable;

/**
 * One page of a courseware that can be put on the whiteboard: its picture.
 */
public class InnerContent implements Serializable {

    private final InnerPhoto innerPhoto;

    public InnerContent(InnerPhoto innerPhoto) {
        this.innerPhoto = innerPhoto;
    }

    public InnerPhoto getInnerPhoto() {
        return innerPhoto;
    }
}
