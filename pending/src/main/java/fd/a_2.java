/*
 * Keeps parallel per-entry arrays of sizes, offsets, durations and start times, and maps a time to
 * a position by finding the entry index over the start times and returning that entry's offset.
 */
package fd;

import je.x_2;

public final class a_2 implements m_2 {

  public final int[] e;
  public final long[] f;
  public final long[] g;
  public final long[] h;

  public final int d;
  public final long i;

  public a_2(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
    this.e = sizes;
    this.f = offsets;
    this.g = durationsUs;
    this.h = timesUs;
    d = sizes.length;
    // Total is the last entry's start plus its duration, e.g. starts {0, 40} with durations {40,
    // 30} give 70; empty arrays throw here.
    i = durationsUs[d - 1] + timesUs[d - 1];
  }

  @Override
  public long getDurationUs() {
    return i;
  }

  // Index of the entry for the given time, searched over the start times
  public int a(long timeUs) {
    return x_2.f(
            h, timeUs, true, true);
  }

  @Override
  public long b(long timeUs) {
    int index = this.a(timeUs);
    return f[index];
  }

  @Override
  public boolean isSeekable() {
    return true;
  }
}
