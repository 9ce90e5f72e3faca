/*
 * Holds one mutable string that starts empty. getShared returns a single shared instance, while
 * the public constructors still allow separate ones.
 */
package app.tracking;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class SettingsStore {

    public String value = "";

    public SettingsStore(DefaultConstructorMarker marker) {
        this();
    }

    public SettingsStore() {
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static SettingsStore getShared() {
        return Holder.getInstance();
    }


    public static class Holder {

        /**
         * Created when Holder is first initialised, which the JVM does once, on the first use of
         * Holder.
         */
        public static final SettingsStore instance = new SettingsStore();

        public static SettingsStore getInstance() {
            return instance;
        }
    }
}
