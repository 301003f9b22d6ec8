package model;

/**
 * Drawing style of a series: fill colour, line colour and fill alpha (0-255).
 */
public class SeriesStyle {
    public int fillColor = 0xFF2196F3;
    public int lineColor = 0xFF2196F3;
    public int alpha = 100;
}
