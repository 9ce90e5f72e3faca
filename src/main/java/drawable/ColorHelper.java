package drawable;

public final class ColorHelper {
    private ColorHelper() {
    }

    /**
     * The color with its alpha set to the fraction given (0 clear, 1 opaque).
     */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0F, Math.min(1F, alpha)) * 255);
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
