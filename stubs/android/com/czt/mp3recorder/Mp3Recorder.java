// Stand-in for the microphone MP3 recorder (com.czt.mp3recorder), which no registry here serves: it records silence.
package com.czt.mp3recorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A device stand-in: between start() and stop() it counts the time, and stop() writes that long
 * (up to the max duration) of silent MP3 frames to the output file.
 */
public class Mp3Recorder {

    // One MPEG-1 Layer III frame: 32 kbit/s, 44.1 kHz, mono, 104 bytes, 1152 samples.
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x10, (byte) 0xC4};
    private static final int FRAME_SIZE = 104;
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;

    private String outputFile;
    private int maxDuration;
    private long startTime;
    private boolean recording;

    public Mp3Recorder setOutputFile(String outputFile) {
        this.outputFile = outputFile;
        return this;
    }

    /** In seconds. */
    public Mp3Recorder setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        return this;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        recording = true;
    }

    /** Ends the take and saves it, whatever the action. */
    public void stop(int action) {
        if (!recording) {
            return;
        }
        recording = false;
        long ms = System.currentTimeMillis() - startTime;
        if (maxDuration > 0) {
            ms = Math.min(ms, maxDuration * 1000L);
        }
        int frames = Math.max(1, (int) Math.round(ms / FRAME_MS));
        byte[] frame = new byte[FRAME_SIZE];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        try (OutputStream out = new FileOutputStream(outputFile)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
