package theme;

/**
 * A screen told when the day or night theme changes.
 */
public interface ThemeChangeListener {
}
