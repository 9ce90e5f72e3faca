package drawables;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The color with its alpha set to the fraction given (0 clear, 1 opaque), e.g. black at 0.65
     * gives 0xA6000000.
     */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0F, Math.min(1F, alpha)) * 255);
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
