package orderdb;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Order ids that the device makes for a purchase of which it kept no order ("L", the time and a
 * count, so two made in one millisecond differ).
 */
public final class OrderIdGenerator {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private OrderIdGenerator() {
    }

    public static String nextId() {
        return "L" + System.currentTimeMillis() + "_" + COUNT.incrementAndGet();
    }
}
