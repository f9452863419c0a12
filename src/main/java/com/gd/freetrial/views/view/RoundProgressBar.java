/*
 * Draws a grey full ring and, over it, a red arc whose sweep is the share progress/max of a full
 * circle, both with the same stroke width.
 */
package com.gd.freetrial.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：底环为浅色整圈，已得部分从12点方向顺时针画成红色圆弧（与积分详情里已得值的颜色一致）。
 */
public class RoundProgressBar extends View {

    private Paint paint;
    private RectF oval;
    /* 圆环颜色 */
    private int roundColor = 0xffe5e5e5;
    /* 进度颜色 */
    private int roundProgressColor = 0xfffd5656;
    /* 圆环宽度 */
    private float roundWidth;
    /* 已得值 */
    private int progress;
    /* 总值 */
    private int max;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        oval = new RectF();
        // Four dp in pixels: at density 2 the stroke is 8 px wide.
        roundWidth = 4 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 设置进度：progress为已得值，max为总值；总值为0时只画底环。
     */
    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        // Half the stroke is taken off so the stroke stays inside the view: a 100x100 view with an
        // 8 px stroke gets radius 46.
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
        float centreY = getHeight() / 2f;
        oval.set(centre - radius, centreY - radius, centre + radius, centreY + radius);
        paint.setStrokeWidth(roundWidth);

        paint.setColor(roundColor);
        canvas.drawCircle(centre, centreY, radius, paint);

        // Without a max above zero no arc is drawn, which also avoids dividing by zero.
        if (max > 0) {
            paint.setColor(roundProgressColor);
            // 360f comes first so the sweep is computed in floats: progress 30 of max 120 sweeps
            // 90 degrees, clockwise from -90, the top.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
