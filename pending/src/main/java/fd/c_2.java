/*
 * Builds a shared, process-wide list of classes looked up by name the first time an instance is
 * constructed, then each createExtractors call creates fresh instances of every listed class
 * through its public no-argument constructor. Names that fail to load are skipped, so the list
 * holds only the classes present at runtime, in the fixed order they are tried. For example, if
 * two of the twelve names are absent, every call returns an array of ten.
 */
package fd;

import java.util.ArrayList;
import java.util.List;

public final class c_2 implements i {

  /**
   * Static and shared by all instances; stays null until the first constructor fills it.
   */
  public static List<Class<? extends f_2>> a;

  public c_2() {
    // Locking on the class object lets only one constructor build the list; any later or
    // concurrent one sees it non-null and skips the lookups.
    synchronized (c_2.class) {
      if (a == null) {
        ArrayList<Class<? extends f_2>> extractorClasses = new ArrayList<>();
        // A class that loads but is not a subtype of f_2 makes asSubclass throw
        // ClassCastException, which these catches do not handle.
        try {
          extractorClasses.add(
                  Class.forName("hd.d")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("jd.e")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("jd.g")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("id.b")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("md.c")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("md.a")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("md.t")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("gd.a")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("kd.c")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("md.o")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("nd.a")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }
        try {
          extractorClasses.add(
                  Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor")
                          .asSubclass(f_2.class));
        } catch (ClassNotFoundException e) {
          // Do nothing.
        }

        // Assigned only after every lookup, so a constructor holding the lock never sees a partly
        // built list.
        a = extractorClasses;
      }
    }
  }

  @Override
  public f_2[] createExtractors() {
    // The field was set by the constructor that created this object, so it is non-null here.
    int length = a.size();
    f_2[] extractors = new f_2[length];
    for (int index = 0; index < length; index++) {
      try {
        // Any reflective failure, such as a missing public constructor or one that throws, aborts
        // the whole call with IllegalStateException rather than leaving a gap in the array.
        extractors[index] = a.get(index).getConstructor().newInstance();
      } catch (Exception e) {
        throw new IllegalStateException("Unexpected error creating default extractor", e);
      }
    }
    return extractors;
  }
}
