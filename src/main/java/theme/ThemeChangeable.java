package theme;

/**
 * A view that restyles itself when the day/night theme changes.
 */
public interface ThemeChangeable {
    void onThemeChanged();
}
