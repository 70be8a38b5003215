// Stands in for the FaceUnity render builder (com.faceunity.render.Builder): collects the beauty settings and builds a render that draws nothing.
package com.faceunity.render;

import android.content.Context;

import com.rendavel.face.interfaces.IFaceRender;

public class Builder {
    final Context context;
    boolean filters;
    boolean eyeCircleAndBlush;
    boolean beauty;
    int skinColor;
    float headZoom;
    float eyeZoom;

    public Builder(Context context) {
        this.context = context;
    }

    public Builder setFilters(boolean filters) {
        this.filters = filters;
        return this;
    }

    public Builder setEyeCircleAndBlush(boolean eyeCircleAndBlush) {
        this.eyeCircleAndBlush = eyeCircleAndBlush;
        return this;
    }

    public Builder setBeauty(boolean beauty) {
        this.beauty = beauty;
        return this;
    }

    public Builder setSkinColor(int skinColor) {
        this.skinColor = skinColor;
        return this;
    }

    public Builder setHeadZoom(float headZoom) {
        this.headZoom = headZoom;
        return this;
    }

    public Builder setEyeZoom(float eyeZoom) {
        this.eyeZoom = eyeZoom;
        return this;
    }

    public IFaceRender build() {
        return new FaceUnityRender(this);
    }
}
