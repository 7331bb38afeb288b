/*
 * Animated voice-level view drawn in one of two modes chosen by the viewMode attribute. Rect mode
 * may append a bar per frame whose height follows baseAmplitude, shifts the canvas by a growing
 * scrollOffset so the bars slide right, and redraws every 40 ms. Wave mode draws a centre line and
 * 20 sine paths under a parabolic envelope, stepping phase and amplitude at most once per
 * lineSpeed milliseconds of server time. setVolume only sets targetAmplitude; baseAmplitude climbs
 * toward it and then falls back to its floor of 10.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 *
 * 声音动态条
 */

public class VoiceLineView extends View {
    private final int waveMode = 0;
    private final int rectMode = 1;
    private int viewMode = rectMode;
    //线的颜色
    private int middleLineColor = SkinFacade.getSkinColorId(R.color.ls_color_black);
    private int waveColor = SkinFacade.getSkinColorId(R.color.app_primary_bg_color);
    //线的高度
    private float middleLineHeight = 4;
    //灵敏度，数值越小越灵敏
    private int sensibility = 4;
    //音量最大值
    private float maxVolume = 100;

    //偏移度
    private float phase;
    private boolean running = true;

    private Paint wavePaint;
    private Paint middleLinePaint;
    //振幅
    private boolean volumeRising;
    private float amplitude = 1;
    /**
     * Amplitude in pixels that is actually drawn; 10 is its floor, and at exactly 10 rect bars
     * keep rectInitHeight.
     */
    private float baseAmplitude = 10;
    private float targetAmplitude = 1;
    private int fineness = 1;
    /**
     * Canvas shift in rect mode; it grows by 6 per running frame, so stored bar coordinates are
     * negative to offset it.
     */
    private long scrollOffset = 50;



    List<Path> wavePaths;
    //rect mode
    private List<Rect> rectList;
    private float rectWidth = 5;
    private float rectSpace = 4;
    private float rectInitHeight = 4;

    private long lastUpdateTime = 0;
    private int lineSpeed = 500;// 数字越大 波形变化越慢

    @SuppressWarnings("unused")
    public VoiceLineView(Context context) {
        super(context);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.voiceView);
        viewMode = typedArray.getInt(R.styleable.voiceView_viewMode, rectMode);
        waveColor = typedArray.getColor(R.styleable.voiceView_voiceLine, SkinFacade.getSkinColorId(R.color.ls_color_theme));
        maxVolume = typedArray.getFloat(R.styleable.voiceView_maxVolume, 100);
        sensibility = typedArray.getInt(R.styleable.voiceView_sensibility, 4);

        if (viewMode == rectMode) {
            rectWidth = typedArray.getDimension(R.styleable.voiceView_rectWidth, 5);
            rectSpace = typedArray.getDimension(R.styleable.voiceView_rectSpace, 4);
            rectInitHeight = typedArray.getDimension(R.styleable.voiceView_rectInitHeight, 4);
        } else {
            middleLineColor = typedArray.getColor(R.styleable.voiceView_middleLine, SkinFacade.getSkinColorId(R.color.ls_color_black));
            middleLineHeight = typedArray.getDimension(R.styleable.voiceView_middleLineHeight, 4);
            lineSpeed = typedArray.getInt(R.styleable.voiceView_lineSpeed, 500);
            fineness = typedArray.getInt(R.styleable.voiceView_fineness, 1);

            wavePaths = new ArrayList<>(20);
            for (int i = 0; i < 20; i++) {
                wavePaths.add(new Path());
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewMode == rectMode) {
            drawRects(canvas);
        } else {
            drawMiddleLine(canvas);
            drawWave(canvas);
        }
        scheduleRedraw();
    }

    private void drawMiddleLine(Canvas canvas) {
        if (middleLinePaint == null) {
            middleLinePaint = new Paint();
            middleLinePaint.setColor(middleLineColor);
            middleLinePaint.setAntiAlias(true);
        }
        canvas.save();
        canvas.drawRect(0, getHeight() / 2 - middleLineHeight / 2, getWidth(), getHeight() / 2 + middleLineHeight / 2, middleLinePaint);
        canvas.restore();
    }

    /**
     * 抛物线包络乘以正弦波，逐点连线绘制多条波形
     * */
    private void drawWave(Canvas canvas) {
        // Stepped here, throttled by lineSpeed, so phase and amplitude change less often than
        // frames are drawn.
        updateAmplitude();

        if (wavePaint == null) {
            wavePaint = new Paint();
            wavePaint.setColor(waveColor);
            wavePaint.setAntiAlias(true);
            wavePaint.setStyle(Paint.Style.STROKE);
        }
        canvas.save();
        int centerY = getHeight() / 2;
        for (int i = 0; i < wavePaths.size(); i++) {
            wavePaths.get(i).reset();
            wavePaths.get(i).moveTo(getWidth(), getHeight() / 2 );
        }
        float x = getWidth() - 1;
        while (x >= 0) {
            // The parabola 4Ax/W - 4Ax²/W² is zero at both edges and reaches A = baseAmplitude in
            // the middle: with W=200 and A=10, x=100 gives 20 - 10 = 10 and x=50 gives 10 - 2.5 =
            // 7.5.
            amplitude = 4 * baseAmplitude * x / getWidth() - (4 * baseAmplitude * x * x / getWidth() / getWidth());
            for (int i = 1; i <= wavePaths.size(); i++) {
                // x is used as degrees, one per pixel, and path i is offset by a further 1.22^i
                // degrees.
                float y = amplitude * (float) Math.sin((x - Math.pow(1.22, i)) * Math.PI / 180 - phase);
                // Scales y by (2i - 15)/20: path 1 gets -0.65 times the sine and path 20 gets
                // 1.25, so the low paths are flipped and smaller.
                wavePaths.get(i - 1).lineTo(x, y * 2 * i / wavePaths.size() - y * 15 / wavePaths.size() + centerY);
            }
            x -= fineness;
        }

        for (int i = 0; i < wavePaths.size(); i++) {
            if (i == wavePaths.size() - 1) {
                wavePaint.setAlpha(255);
            } else {
                // Paths fade by index: with 20 paths, index 10 gets 130*10/20 = 65, index 0 gets 0
                // and is skipped, and the last path is fully opaque.
                wavePaint.setAlpha(130 * i / wavePaths.size());
            }
            if (wavePaint.getAlpha() > 0)
                canvas.drawPath(wavePaths.get(i), wavePaint);
        }
        canvas.restore();
    }

    private void drawRects(Canvas canvas) {
        if (wavePaint == null) {
            wavePaint = new Paint();
            wavePaint.setColor(waveColor);
            wavePaint.setAntiAlias(true);
            wavePaint.setStyle(Paint.Style.FILL);
        }

        if (rectList == null) {
            rectList = new LinkedList<>();
        }

        if (running) {
            int mod = (int) (rectSpace + rectWidth);
            // Bars snap to slot boundaries, since -scrollOffset + scrollOffset % mod is minus the
            // last multiple of mod. In steps of 6, a remainder below 6 occurs once per slot when
            // mod is at least 6: with mod 9, offsets 50 and 56 add bars at -45 and -54, and 62 is
            // skipped.
            if (scrollOffset % mod < 6) {
                // At the floor of 10 nothing is added; any other value adds baseAmplitude/2 above
                // and below.
                Rect r = new Rect((int) (-rectWidth - 10 - scrollOffset + scrollOffset % mod),
                        (int) (getHeight() / 2 - rectInitHeight / 2 - (baseAmplitude == 10 ? 0 : baseAmplitude / 2)),
                        (int) (-10 - scrollOffset + scrollOffset % mod),
                        (int) (getHeight() / 2 + rectInitHeight / 2+ (baseAmplitude == 10 ? 0 : baseAmplitude / 2)));

                // Keeps one bar per slot across the width plus 2; width 900 with 9-pixel slots
                // starts dropping the oldest bar once more than 102 are held.
                if (rectList.size() > getWidth() / (rectSpace + rectWidth) + 2) {
                    rectList.remove(0);
                }
                rectList.add(r);
            }
        }

        canvas.translate(scrollOffset, 0);

        for (int i = rectList.size() - 1; i >= 0; i--) {
            canvas.drawRect(rectList.get(i), wavePaint);
        }

        // When stopped, no bars are added and the offset and amplitude freeze, but redraws
        // continue.
        if (running) advanceScroll();
    }

    /**
     * set volume
     *
     * @param volume chang value
     */
    public void setVolume(int volume) {
        // Volumes at or below maxVolume * sensibility / 25 are ignored, so with 100 and 4,
        // anything up to 16 is dropped. Otherwise, 50 on a 200-pixel-tall view sets the target to
        // 200*50/2/100 = 50.
        if (volume > maxVolume * sensibility / 25) {
            volumeRising = true;
            targetAmplitude = (getHeight() * volume) / 2 / maxVolume;
        }
    }

    /**
     * compute amplitude in next period
     * 计算振幅
     */
    private void updateAmplitude() {
        // The first call, and any call more than lineSpeed ms after the last step, advances the
        // wave; other calls return with no change.
        if (lastUpdateTime != 0 && AppGlobals.appState.serverClock.getServerTime() - lastUpdateTime > lineSpeed) {
            lastUpdateTime = AppGlobals.appState.serverClock.getServerTime();
            phase += 1.5f;
        } else if (lastUpdateTime == 0) {
            lastUpdateTime = AppGlobals.appState.serverClock.getServerTime();
            phase += 1.5f;
        } else {
            return;
        }
        if (baseAmplitude < targetAmplitude && volumeRising) {
            // Rises by one thirtieth of the height, integer-divided, so a view under 30 pixels
            // tall gains nothing.
            baseAmplitude += getHeight() / 30;
        } else {
            volumeRising = false;
            if (baseAmplitude <= 10) {
                baseAmplitude = 10;
            } else {
                // Below one full step it drops by half a step instead: at height 600, a value of
                // 15 drops by 10 to 5, and the next step clamps it to 10.
                if (baseAmplitude < getHeight() / 30)
                    baseAmplitude -= getHeight() / 60;
                else baseAmplitude -= getHeight() / 30;
            }
        }
    }

    private void advanceScroll() {
        scrollOffset += 6;
        // Same rise-and-fall rule as updateAmplitude, but applied on every running rect frame.
        if (baseAmplitude < targetAmplitude && volumeRising) {
            baseAmplitude += getHeight()/ 30;
        } else {
            volumeRising = false;
            if (baseAmplitude <= 10) {
                baseAmplitude = 10;
            } else {
                if (baseAmplitude < getHeight() / 30)
                    baseAmplitude -= getHeight() / 60;
                else baseAmplitude -= getHeight() / 30;
            }
        }
    }

    public void scheduleRedraw() {
        if (viewMode == rectMode) {
            // Rect mode redraws about every 40 ms; wave mode invalidates at once and depends on
            // updateAmplitude's throttling for its pace.
            postInvalidateDelayed(40);
        } else {
            invalidate();
        }
    }

    public void setRunning(boolean run) {
        running = run;
    }

}
