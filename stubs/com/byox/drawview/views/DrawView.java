/*
 * Stand-in for the DrawView library (not served by any registry): a view to draw on over a
 * background image. Each touch gesture becomes a move of the current tool (D) or mode (C) with
 * the current paint attributes, appended to the history F; a new move drops the moves after the
 * index G, which callers step back and forth to undo and redo. H is the index of the move whose
 * background image is shown. Every invalidate() repaints the content bitmap q (filled with the
 * background paint K's colour, then the background and the moves up to G), so q always holds what
 * the view shows.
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

import l.c.a.c.a;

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

    public List<a> F = new ArrayList<>();
    public int G = -1;
    public int H = -1;

    public l.c.a.d.f D = l.c.a.d.f.PEN;
    public l.c.a.d.d C = l.c.a.d.d.DRAW;
    /** Zoom: this stand-in never zooms. */
    public boolean s;

    public Bitmap q;
    public Paint K;

    public int f_3 = Color.BLACK;
    public Paint.Style k = Paint.Style.STROKE;
    public boolean j = true;
    public int g = 3;
    public int h = 255;
    public boolean i = true;
    public Paint.Cap l_3 = Paint.Cap.ROUND;
    public Typeface m = Typeface.DEFAULT;
    public float n = 32f;

    private OnDrawViewListener listener;
    private a current;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        K = new Paint();
        K.setColor(Color.TRANSPARENT);
    }

    public void setOnDrawViewListener(OnDrawViewListener listener) {
        this.listener = listener;
    }

    /** A new paint with the current attributes. */
    public Paint getCurrentPaintParams() {
        Paint paint = new Paint();
        paint.setColor(f_3);
        paint.setAlpha(h);
        paint.setStrokeWidth(g);
        paint.setAntiAlias(i);
        paint.setDither(j);
        paint.setStyle(k);
        paint.setStrokeCap(l_3);
        paint.setTypeface(m);
        paint.setTextSize(n);
        return paint;
    }

    /** Whether there is a move to undo. */
    public boolean a() {
        return G > -1 && F.size() > 0;
    }

    /** Shows image as the background, as a move that can be undone. */
    public void a(Bitmap image, l.c.a.d.b type, l.c.a.d.a scale) {
        addMove(new a(image));
        H = G;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new a(C, D, getCurrentPaintParams(), x, y);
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
                    a finished = current;
                    current = null;
                    if (listener != null) {
                        listener.onEndDrawing();
                        if (finished.c == l.c.a.d.d.TEXT) {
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

    private void addMove(a move) {
        while (F.size() > G + 1) {
            F.remove(F.size() - 1);
        }
        F.add(move);
        G = F.size() - 1;
        a.m = move;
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
            q = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            render();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (q != null) {
            canvas.drawBitmap(q, 0, 0, null);
        }
    }

    private void render() {
        // invalidate() also runs while View is being constructed, before q exists
        if (q == null) {
            return;
        }
        q.eraseColor(K.getColor());
        Canvas canvas = new Canvas(q);
        int last = Math.min(G, F.size() - 1);
        if (H >= 0 && H <= last) {
            F.get(H).draw(canvas);
        }
        for (int index = 0; index <= last; index++) {
            if (F.get(index).l == null) {
                F.get(index).draw(canvas);
            }
        }
        if (listener != null) {
            listener.onAllMovesPainted();
        }
    }
}
