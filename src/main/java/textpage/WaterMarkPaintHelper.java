package textpage;

/**
 * The paint of the watermark that the page view draws over the text; the reader gives one to the
 * page view, which calls nothing on it yet.
 */
public class WaterMarkPaintHelper {
}
