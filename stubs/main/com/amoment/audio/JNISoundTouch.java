/*
 * Stand-in for com.amoment.audio.JNISoundTouch, a JNI wrapper of the SoundTouch pitch/tempo library.
 * Its native library is not served by any registry, so this plain Java class keeps only the members the app
 * calls and passes the samples through unchanged (tempo and pitch stay at 1.0, whatever the settings say).
 */
package com.amoment.audio;

import java.util.Arrays;

public class JNISoundTouch {

    private short[] pending = new short[0];

    public void setSampleRate(int sampleRate) {
    }

    public void setChannels(int channels) {
    }

    public void setTempoChange(float tempoChange) {
    }

    public void setPitchSemiTones(int pitch) {
    }

    public void setRateChange(float rateChange) {
    }

    public void setSetting(int settingId, int value) {
    }

    /** Queues the first count samples. */
    public synchronized void putSamples(short[] samples, int count) {
        int n = Math.max(0, Math.min(count, samples.length));
        short[] joined = Arrays.copyOf(pending, pending.length + n);
        System.arraycopy(samples, 0, joined, pending.length, n);
        pending = joined;
    }

    /** Returns every queued sample, unchanged, and empties the queue. */
    public synchronized short[] receiveSamples() {
        short[] out = pending;
        pending = new short[0];
        return out;
    }

    public synchronized void clear() {
        pending = new short[0];
    }
}
