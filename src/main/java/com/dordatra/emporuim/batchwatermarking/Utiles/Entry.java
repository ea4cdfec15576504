package com.dordatra.emporuim.batchwatermarking.Utiles;

/**
 * Default values of the watermark editor.
 */
public class Entry {
    // Pixels added to the measured text bounds on each axis
    public static final int GAP = 20;
    // Text size in pixels, within the size seek bar's 0..255
    public static final int DEFAULT_TEXT_SIZE = 48;
    public static final String DEFAULT_TEXT = "Watermark";
    // Per cent of the logo size added or taken away by one step of the width seek bar
    public static final int LOGO_PERCENTAGE = 10;
}
