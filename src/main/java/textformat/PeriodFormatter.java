package textformat;

/**
 * The words of a price's period: 0 a day, 1 a week, 2 a month, 3 a year.
 */
public final class PeriodFormatter {
    private static final String[] PERIODS = {"day", "week", "month", "year"};

    private PeriodFormatter() {
    }

    /**
     * "a day" (count 0 or 1), "3 days" (count 3); with perPrefix, "per day" / "per 3 days".
     */
    public static String format(int periodType, int count, boolean perPrefix) {
        String period = PERIODS[Math.max(0, Math.min(PERIODS.length - 1, periodType))];
        String text = count > 1 ? count + " " + period + "s" : period;
        return (perPrefix ? "per " : count > 1 ? "" : "a ") + text;
    }
}
