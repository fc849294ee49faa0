/*
 * One whiteboard step: a point with a colour for drawing steps, a uid and end value for SYNC, or
 * image details for a page flip. pack turns it into text for sending. The make methods reuse an
 * existing instance by changing its step in place.
 */
package com.drametec.student.nimbaiban.doodle;

import com.drametec.student.nimbaiban.activity.BaiBanPlayActivity.ActionStep;

/**
 * 白板上的一步操作，以 "step:字段" 的文本在白板通道上收发（见 BaiBanPlayActivity.unpackDetail）。
 * 坐标是白板宽高的比例（0~1）。
 */
public class Transaction {

    private byte step;
    private float x;
    private float y;
    private int rgb;
    private String uid;
    private int end;
    private String imageId;
    private int imageCount;
    private int curve;
    private int category;

    public Transaction() {
    }

    public Transaction(byte step) {
        this.step = step;
    }

    public Transaction(byte step, float x, float y, int rgb) {
        this.step = step;
        this.x = x;
        this.y = y;
        this.rgb = rgb;
    }

    public Transaction(byte step, String uid, int end) {
        this.step = step;
        this.uid = uid;
        this.end = end;
    }

    public Transaction(byte step, String imageId, int imageCount, int curve, int category) {
        this.step = step;
        this.imageId = imageId;
        this.imageCount = imageCount;
        this.curve = curve;
        this.category = category;
    }

    /**
     * 请对方清空自己的白板
     */
    public Transaction makeClearSelfTransaction() {
        // Only the step changes; coordinates already set stay on the object and are simply not
        // packed.
        step = ActionStep.CLEAR;
        return this;
    }

    /**
     * 翻页
     */
    public Transaction makeFlipTranscation(String imageId, int imageCount, int curve, int category) {
        // Changes this instance in place and returns it, so the call can be chained after new
        // Transaction().
        step = ActionStep.Flip;
        this.imageId = imageId;
        this.imageCount = imageCount;
        this.curve = curve;
        this.category = category;
        return this;
    }

    public byte getStep() {
        return step;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getRgb() {
        return rgb;
    }

    /**
     * 打包为一条 "step:字段"
     */
    public String pack() {
        switch (step) {
            case ActionStep.START:
            case ActionStep.MOVE:
            case ActionStep.END:
            case ActionStep.LASER_PEN:
                // Floats are written with Float.toString, so a START at 0.25, 0.5 with rgb 255
                // packs as the step number followed by :0.25,0.5,255.
                return step + ":" + x + "," + y + "," + rgb;
            case ActionStep.SYNC:
                return step + ":" + uid + "," + end;
            case ActionStep.Flip:
                return step + ":" + imageId + "," + imageCount + "," + curve + "," + category;
            default:
                // Steps with no fields, such as CLEAR, pack as the bare step number.
                return String.valueOf(step);
        }
    }
}
