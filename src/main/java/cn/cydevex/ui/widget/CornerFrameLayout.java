package cn.cydevex.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/** A FrameLayout whose content is clipped to rounded corners of the given size. */
public class CornerFrameLayout extends FrameLayout {

    private int cornerSize;

    public CornerFrameLayout(Context context) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerSize);
            }
        });
        setClipToOutline(true);
    }

    /** size is the corner radius in pixels. */
    public void setCornerSize(int size) {
        cornerSize = size;
        invalidateOutline();
    }
}
