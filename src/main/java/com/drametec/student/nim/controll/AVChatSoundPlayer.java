/*
 * Single instance that plays a ringback or busy system tone on the voice-call stream. play and
 * stop are synchronized and share one ToneGenerator, so at most one tone sounds at a time.
 */
package com.drametec.student.nim.controll;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 呼叫时的回铃音和对方忙音，用系统音
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        RING, PEER_BUSY
    }

    private static final AVChatSoundPlayer instance = new AVChatSoundPlayer();

    private ToneGenerator toneGenerator;

    public static AVChatSoundPlayer instance() {
        return instance;
    }

    public synchronized void play(RingerTypeEnum type) {
        // Stops and releases any tone already playing before creating a new generator.
        stop();
        try {
            // Volume is half of MAX_VOLUME. The constructor throws RuntimeException when the audio
            // device cannot be acquired, which the catch below handles.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2);
            toneGenerator.startTone(type == RingerTypeEnum.RING ? ToneGenerator.TONE_SUP_RINGTONE : ToneGenerator.TONE_SUP_BUSY);
        } catch (RuntimeException e) {
            // 没有可用的音频设备时不响
            toneGenerator = null;
        }
    }

    public synchronized void stop() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
