package readsetting;

/**
 * The reader's panel of text settings; it tells the reader when the text scale changed or the
 * settings went back to their defaults.
 */
public class SettingPanel {
    public interface Callback {
        void onReset();

        void onValueChanged(float value);
    }
}
