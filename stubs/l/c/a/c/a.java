/*
 * Stand-in for the DrawView library (not served by any registry): one entry of the view's move
 * history. A move is either a background image (l set) or a gesture: a shape of a drawing tool,
 * or a text (c == TEXT, text in j), drawn with a copy of the paint current when it started.
 */
package l.c.a.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import l.c.a.d.d;
import l.c.a.d.f;

public class a {
    /** The move made last; a text move gets its text through it. */
    public static a m;

    public d c;
    public String j;
    public Bitmap l;

    f tool;
    Paint paint;
    Path path;
    float startX;
    float startY;
    float endX;
    float endY;

    /** A move that sets the background image. */
    public a(Bitmap background) {
        l = background;
    }

    /** A gesture starting at (x, y). */
    public a(d mode, f tool, Paint paint, float x, float y) {
        this.c = mode;
        this.tool = tool;
        this.paint = paint;
        startX = endX = x;
        startY = endY = y;
        if (mode == d.DRAW && tool == f.PEN) {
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
        if (l != null) {
            // centre inside: shrink to fit, never enlarge
            float scale = Math.min(1f, Math.min((float) canvas.getWidth() / l.getWidth(),
                    (float) canvas.getHeight() / l.getHeight()));
            float width = l.getWidth() * scale;
            float height = l.getHeight() * scale;
            float left = (canvas.getWidth() - width) / 2;
            float top = (canvas.getHeight() - height) / 2;
            canvas.drawBitmap(l, null, new RectF(left, top, left + width, top + height), null);
            return;
        }
        if (c == d.TEXT) {
            if (j != null) {
                canvas.drawText(j, endX, endY, paint);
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
