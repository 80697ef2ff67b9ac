/*
 * Draws a progress fill whose width is the view width times currentProgress, as a filled path with
 * only the top-left corner curved. The corner radius and fill colour come from XML attributes,
 * defaulting to 2dp and a translucent white. The one-argument constructor reads no attributes, so
 * cornerRadius and progressColor stay zero there. While not paused, refreshRunnable invalidates
 * the view and reposts itself, so changes to currentProgress show on the next pass without the
 * setter redrawing. start and onSizeChanged begin that loop, and stop ends it at its next run.
 */
package android.supprot.design.widget.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.supprot.design.widget.StyleableIds;
import android.supprot.design.widget.util.DensityUtils;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private float currentProgress = 0.0F;

    private Path progressPath = new Path();
    private Paint paint;
    private float cornerRadius;

    protected int progressColor;
    private float viewWidth;
    private float viewHeight;
    private boolean paused;

    public ProgressView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs, 0);

        initPaint();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs, defStyleAttr);

        initPaint();
    }

    /**
     * Traces a closed outline from the right edge, across the top, down the left side, along the
     * bottom and back up. topLeftDiameter acts as the horizontal size of every corner and
     * topRightDiameter as the vertical size. Each corner is either a quadratic curve or two
     * straight segments meeting at the corner point.
     */
    private Path buildPath(float left, float top, float right, float bottom, float topLeftDiameter, float topRightDiameter, boolean drawTopLeftRoundRect, boolean drawTopRightRoundRect, boolean drawBottomRightRoundRect, boolean drawBottomLeftRoundRect) {
        this.progressPath.reset();
        // Negative corner sizes are treated as zero.
        if (topLeftDiameter < 0.0F) {
            topLeftDiameter = 0.0F;
        }

        if (topRightDiameter < 0.0F) {
            topRightDiameter = 0.0F;
        }

        float width = right - left;
        float height = bottom - top;
        // The horizontal size is capped at half the width and the vertical size at half the
        // height. For example, width 100, height 10 and corner 8 keep 8 horizontally but cap the
        // vertical size to 5.
        if (topLeftDiameter > width / 2.0F) {
            topLeftDiameter = width / 2.0F;
        }

        if (topRightDiameter > height / 2.0F) {
            topRightDiameter = height / 2.0F;
        }

        this.progressPath.moveTo(right, top + topRightDiameter);
        // These become the straight spans between corners: width 100 with horizontal size 8 leaves
        // a straight edge of 84.
        width -= topLeftDiameter * 2.0F;
        height -= topRightDiameter * 2.0F;
        float negativeTopLeftDiameter = -topLeftDiameter;
        if (drawTopRightRoundRect) {
            this.progressPath.rQuadTo(0.0F, -topRightDiameter, negativeTopLeftDiameter, -topRightDiameter);
        } else {
            this.progressPath.rLineTo(0.0F, -topRightDiameter);
            this.progressPath.rLineTo(negativeTopLeftDiameter, 0.0F);
        }

        this.progressPath.rLineTo(-width, 0.0F);

        float negativeTopDiameter = -topRightDiameter;
        if (drawTopLeftRoundRect) {
            this.progressPath.rQuadTo(-topLeftDiameter, 0.0F, -topLeftDiameter, topRightDiameter);
        } else {
            this.progressPath.rLineTo(-topLeftDiameter, 0.0F);
            this.progressPath.rLineTo(0.0F, topRightDiameter);
        }

        this.progressPath.rLineTo(0.0F, height);
        if (drawBottomLeftRoundRect) {
            this.progressPath.rQuadTo(0.0F, topRightDiameter, topLeftDiameter, topRightDiameter);
        } else {
            this.progressPath.rLineTo(0.0F, topRightDiameter);
            this.progressPath.rLineTo(topLeftDiameter, 0.0F);
        }

        this.progressPath.rLineTo(width, 0.0F);
        if (drawBottomRightRoundRect) {
            this.progressPath.rQuadTo(topLeftDiameter, 0.0F, topLeftDiameter, negativeTopDiameter);
        } else {
            this.progressPath.rLineTo(topLeftDiameter, 0.0F);
            this.progressPath.rLineTo(0.0F, negativeTopDiameter);
        }

        this.progressPath.rLineTo(0.0F, -height);
        this.progressPath.close();
        return this.progressPath;
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, StyleableIds.ProgressView, defStyleAttr, 0);
        // getDimension returns pixels, and the 2dp default is converted to pixels the same way.
        this.cornerRadius = typedArray.getDimension(StyleableIds.ProgressView_pv_corner, DensityUtils.dpToPx(getContext(), 2.0F));
        this.progressColor = typedArray.getColor(StyleableIds.ProgressView_pv_progress_color, 0x1BFFFFFF);
        typedArray.recycle();
    }

    private void initPaint() {
        this.paint = new Paint(5);
        this.paint.setColor(this.progressColor);
    }

    public void start() {
        this.paused = false;
        // Calling start repeatedly still leaves a single loop, because each run first removes any
        // queued copies of the runnable.
        this.post(this.refreshRunnable);
    }

    public void stop() {
        // Only sets the flag; the loop ends the next time the runnable runs.
        this.paused = true;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, progress 0.25 on a 400px view fills 100px. Values outside 0..1 are not
        // limited here.
        float width = this.viewWidth * this.currentProgress;
        float height = this.viewHeight;
        float cornerDiameter = this.cornerRadius;
        Path path = this.buildPath(0.0F, 0.0F, width, height, cornerDiameter, cornerDiameter, true, false, false, false);
        canvas.drawPath(path, this.paint);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = (float) this.getMeasuredWidth();
        // Since paused starts false, the first size change begins the redraw loop even if start
        // was never called.
        this.viewHeight = 1.0F * (float) this.getMeasuredHeight();
        this.post(this.refreshRunnable);
    }

    Runnable refreshRunnable = new Runnable() {
        public void run() {
            // Clears queued copies so posts from start and onSizeChanged never leave two loops
            // running.
            ProgressView.this.removeCallbacks(this);
            if (ProgressView.this.paused) {
                return;
            }
            ProgressView.this.invalidate();
            ProgressView.this.post(this);
        }
    };

    /**
     * Stops the redraw loop and draws the current progress once more.
     */
    public void reset() {
        stop();
        invalidate();
    }

    public void setCurrentProgress(float currentProgress) {
        // Does not invalidate; the new value appears only through the running loop or another
        // redraw.
        this.currentProgress = currentProgress;
    }
}
