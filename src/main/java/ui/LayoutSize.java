package ui;

/**
 * A layout width and height in pixels; -1 until computed.
 */
public final class LayoutSize {
    public int width = -1;
    public int height = -1;
}
