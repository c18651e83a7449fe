/*
 * Stand-in for the DrawView library (not served by any registry): a view to draw on over a
 * background image. Each touch gesture becomes a move of the current tool or mode with the
 * current paint attributes, appended to the move history; a new move drops the moves after the
 * history index, which callers step back and forth to undo and redo. The background index is the
 * move whose background image is shown. Every invalidate() repaints the content bitmap (filled
 * with the background paint's colour, then the background and the moves up to the history
 * index), so it always holds what the view shows.
 */
package com.byox.drawview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.byox.drawview.dictionaries.DrawMove;
import com.byox.drawview.enums.BackgroundScale;
import com.byox.drawview.enums.BackgroundType;
import com.byox.drawview.enums.DrawingMode;
import com.byox.drawview.enums.DrawingTool;

public class DrawView extends View {

    /** Told when a gesture starts and ends, when a text move needs its text and after each repaint. */
    public interface OnDrawViewListener {
        void onStartDrawing();

        void onEndDrawing();

        /** Not called: this stand-in has no clear action. */
        void onClearDrawing();

        void onRequestText();

        void onAllMovesPainted();
    }

    public List<DrawMove> mDrawMoveHistory = new ArrayList<>();
    public int mDrawMoveHistoryIndex = -1;
    public int mDrawMoveBackgroundIndex = -1;

    public DrawingTool mDrawingTool = DrawingTool.PEN;
    public DrawingMode mDrawingMode = DrawingMode.DRAW;
    /** Zoom: this stand-in never zooms. */
    public boolean mZoomEnabled;

    public Bitmap mContentBitmap;
    public Paint mBackgroundPaint;

    public int mDrawColor = Color.BLACK;
    public Paint.Style mPaintStyle = Paint.Style.STROKE;
    public boolean mDither = true;
    public int mDrawWidth = 3;
    public int mDrawAlpha = 255;
    public boolean mAntiAlias = true;
    public Paint.Cap mLineCap = Paint.Cap.ROUND;
    public Typeface mFontFamily = Typeface.DEFAULT;
    public float mFontSize = 32f;

    private OnDrawViewListener listener;
    private DrawMove current;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.TRANSPARENT);
    }

    public void setOnDrawViewListener(OnDrawViewListener listener) {
        this.listener = listener;
    }

    /** A new paint with the current attributes. */
    public Paint getCurrentPaintParams() {
        Paint paint = new Paint();
        paint.setColor(mDrawColor);
        paint.setAlpha(mDrawAlpha);
        paint.setStrokeWidth(mDrawWidth);
        paint.setAntiAlias(mAntiAlias);
        paint.setDither(mDither);
        paint.setStyle(mPaintStyle);
        paint.setStrokeCap(mLineCap);
        paint.setTypeface(mFontFamily);
        paint.setTextSize(mFontSize);
        return paint;
    }

    /** Whether there is a move to undo. */
    public boolean canUndo() {
        return mDrawMoveHistoryIndex > -1 && mDrawMoveHistory.size() > 0;
    }

    /** Shows image as the background, as a move that can be undone. */
    public void setBackgroundImage(Bitmap image, BackgroundType type, BackgroundScale scale) {
        // The type and scale arguments are ignored here, so the image is always centred inside the
        // view, unlike the library, which scales the background by the given BackgroundScale.
        addMove(new DrawMove(image));
        mDrawMoveBackgroundIndex = mDrawMoveHistoryIndex;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new DrawMove(mDrawingMode, mDrawingTool, getCurrentPaintParams(), x, y);
                addMove(current);
                if (listener != null) {
                    listener.onStartDrawing();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    for (int p = 0; p < event.getHistorySize(); p++) {
                        current.moveTo(event.getHistoricalX(p), event.getHistoricalY(p));
                    }
                    current.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.moveTo(x, y);
                    DrawMove finished = current;
                    current = null;
                    if (listener != null) {
                        listener.onEndDrawing();
                        if (finished.mDrawingMode == DrawingMode.TEXT) {
                            listener.onRequestText();
                        }
                    }
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void addMove(DrawMove move) {
        while (mDrawMoveHistory.size() > mDrawMoveHistoryIndex + 1) {
            mDrawMoveHistory.remove(mDrawMoveHistory.size() - 1);
        }
        mDrawMoveHistory.add(move);
        mDrawMoveHistoryIndex = mDrawMoveHistory.size() - 1;
        DrawMove.mSingleton = move;
    }

    @Override
    public void invalidate() {
        render();
        super.invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) {
            mContentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            render();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mContentBitmap != null) {
            canvas.drawBitmap(mContentBitmap, 0, 0, null);
        }
    }

    private void render() {
        // invalidate() also runs while View is being constructed, before mContentBitmap exists
        if (mContentBitmap == null) {
            return;
        }
        mContentBitmap.eraseColor(mBackgroundPaint.getColor());
        Canvas canvas = new Canvas(mContentBitmap);
        int last = Math.min(mDrawMoveHistoryIndex, mDrawMoveHistory.size() - 1);
        if (mDrawMoveBackgroundIndex >= 0 && mDrawMoveBackgroundIndex <= last) {
            mDrawMoveHistory.get(mDrawMoveBackgroundIndex).draw(canvas);
        }
        for (int index = 0; index <= last; index++) {
            if (mDrawMoveHistory.get(index).mBackgroundImage == null) {
                mDrawMoveHistory.get(index).draw(canvas);
            }
        }
        if (listener != null) {
            listener.onAllMovesPainted();
        }
    }
}
