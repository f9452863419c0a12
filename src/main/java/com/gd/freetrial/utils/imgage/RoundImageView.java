/*
 * Draws the view's image clipped to a circle. onDraw gets a bitmap from the current drawable
 * through getBitmap, scales it so it covers the whole view, centres it, and paints only the
 * inscribed circle through a BitmapShader. With no usable bitmap, or before the view has a size,
 * drawing falls back to plain ImageView behaviour.
 */
package com.gd.freetrial.utils.imgage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片缩放到铺满控件后，只画控件中间的内切圆部分。
 */
public class RoundImageView extends ImageView {

    /**
     * Reused on every draw; each onDraw replaces the shader and resets the matrix, so nothing from
     * one frame carries into the next.
     */
    private Paint paint;
    private Matrix matrix;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The circle fits the shorter side, e.g. a 200x100 view gives radius 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 按短边铺满，居中
        float scale = Math.max(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
        // Math.max picks the larger ratio so both sides are covered. For a 200x100 view and a
        // 100x100 bitmap the ratios are 2 and 1, so scale is 2; the bitmap becomes 200x200 and is
        // shifted by (0, -50) to centre it vertically.
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        // Without the local matrix the shader would draw the bitmap at its own size from the
        // top-left corner.
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    /**
     * 取出drawable的图片；不是BitmapDrawable时画到一张新图上
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size cannot be rendered to a bitmap here, so null sends
        // onDraw to the superclass.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // A new bitmap is created on each call for a non-bitmap drawable, since onDraw calls this
        // every frame.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
