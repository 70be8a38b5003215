// Stand-in for the Shadow library (cn.wj.android.shadow): a view background of a rounded card with a drop shadow.
package cn.wj.android.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws, inside the view's bounds, a rounded rectangle (corner radius = shadow radius) filled
 * with the background colour, or with the shadow's start colour when no background is set, and
 * under it a blurred shadow of the shadow colour moved down by the offset.
 */
public class ShadowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int shadowRadius;
    private final int offsetY;

    private ShadowDrawable(int shadowColor, int fillColor, int shadowRadius, int offsetY) {
        this.shadowRadius = shadowRadius;
        this.offsetY = offsetY;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        if (shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, 0, offsetY, shadowColor);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rect.set(bounds.left + shadowRadius, bounds.top + shadowRadius,
                bounds.right - shadowRadius, bounds.bottom - shadowRadius - Math.max(offsetY, 0));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, shadowRadius, shadowRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private final View view;
        private int shadowColor = 0x33000000;
        private Integer shadowColorStart;
        private Integer bgColor;
        private int shadowRadius;
        private int offsetY;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setShadowColor(int color) {
            this.shadowColor = color;
            return this;
        }

        public Builder setShadowColorStart(int color) {
            this.shadowColorStart = color;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        /**
         * Blur of the shadow and corner radius of the card, in pixels.
         */
        public Builder setShadowRadius(int radius) {
            this.shadowRadius = radius;
            return this;
        }

        public Builder setShadowOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /**
         * Makes the drawable and sets it as the view's background.
         */
        public ShadowDrawable build() {
            int fill = bgColor != null ? bgColor : (shadowColorStart != null ? shadowColorStart : shadowColor);
            ShadowDrawable drawable = new ShadowDrawable(shadowColor, fill, shadowRadius, offsetY);
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            view.setBackground(drawable);
            return drawable;
        }
    }
}
