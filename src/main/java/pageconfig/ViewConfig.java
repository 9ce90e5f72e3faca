package pageconfig;

/**
 * The size a reader page lays its views out to.
 */
public class ViewConfig {
    private final int width;

    public ViewConfig(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
