/*
 * Stand-in for the DrawView library (not served by any registry): one entry of the view's move
 * history. A move is either a background image or a gesture: a shape of a drawing tool,
 * or a text, drawn with a copy of the paint current when it started.
 */
package com.byox.drawview.dictionaries;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.byox.drawview.enums.DrawingMode;
import com.byox.drawview.enums.DrawingTool;

public class DrawMove {
    /** The move made last; a text move gets its text through it. */
    public static DrawMove mSingleton;

    public DrawingMode mDrawingMode;
    public String mText;
    public Bitmap mBackgroundImage;

    DrawingTool tool;
    Paint paint;
    Path path;
    float startX;
    float startY;
    float endX;
    float endY;

    /** A move that sets the background image. */
    public DrawMove(Bitmap background) {
        mBackgroundImage = background;
    }

    /** A gesture starting at (x, y). */
    public DrawMove(DrawingMode mode, DrawingTool tool, Paint paint, float x, float y) {
        this.mDrawingMode = mode;
        this.tool = tool;
        this.paint = paint;
        startX = endX = x;
        startY = endY = y;
        if (mode == DrawingMode.DRAW && tool == DrawingTool.PEN) {
            path = new Path();
            path.moveTo(x, y);
        }
    }

    /** The gesture has reached (x, y). */
    public void moveTo(float x, float y) {
        endX = x;
        endY = y;
        if (path != null) {
            path.lineTo(x, y);
        }
    }

    public void draw(Canvas canvas) {
        if (mBackgroundImage != null) {
            // centre inside: shrink to fit, never enlarge
            float scale = Math.min(1f, Math.min((float) canvas.getWidth() / mBackgroundImage.getWidth(),
                    (float) canvas.getHeight() / mBackgroundImage.getHeight()));
            float width = mBackgroundImage.getWidth() * scale;
            float height = mBackgroundImage.getHeight() * scale;
            float left = (canvas.getWidth() - width) / 2;
            float top = (canvas.getHeight() - height) / 2;
            canvas.drawBitmap(mBackgroundImage, null, new RectF(left, top, left + width, top + height), null);
            return;
        }
        if (mDrawingMode == DrawingMode.TEXT) {
            if (mText != null) {
                canvas.drawText(mText, endX, endY, paint);
            }
            return;
        }
        RectF bounds = new RectF(Math.min(startX, endX), Math.min(startY, endY),
                Math.max(startX, endX), Math.max(startY, endY));
        switch (tool) {
            case PEN:
                canvas.drawPath(path, paint);
                break;
            case LINE:
                canvas.drawLine(startX, startY, endX, endY, paint);
                break;
            case ARROW:
                canvas.drawLine(startX, startY, endX, endY, paint);
                double angle = Math.atan2(endY - startY, endX - startX);
                float head = 20 + 3 * paint.getStrokeWidth();
                for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
                    canvas.drawLine(endX, endY, endX - head * (float) Math.cos(angle + side),
                            endY - head * (float) Math.sin(angle + side), paint);
                }
                break;
            case RECTANGLE:
                canvas.drawRect(bounds, paint);
                break;
            case CIRCLE:
                canvas.drawCircle(startX, startY, (float) Math.hypot(endX - startX, endY - startY), paint);
                break;
            case ELLIPSE:
                canvas.drawOval(bounds, paint);
                break;
        }
    }
}
