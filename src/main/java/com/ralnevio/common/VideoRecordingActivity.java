package com.ralnevio.common;

/**
 * The base of the reader's camera and chip screens, on which the processing session can be
 * recorded as a video; the recording itself is driven by the capture screen.
 */
public class VideoRecordingActivity extends CommonBaseActivity {
}
