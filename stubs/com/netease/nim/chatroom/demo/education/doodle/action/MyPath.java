// Stand-in for the NIM education demo's free-hand path action: a line through points, in one colour and width.
package com.netease.nim.chatroom.demo.education.doodle.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class MyPath {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean started;

    public void setStyle(int color, float size) {
        paint.setColor(color);
        paint.setStrokeWidth(size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void addPoint(float x, float y) {
        if (started) {
            path.lineTo(x, y);
        } else {
            path.moveTo(x, y);
            started = true;
        }
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
