package tracking;

/**
 * Where in the app an analytics event happened, as the events name it.
 */
public final class TrackPosition {
    private TrackPosition() {
    }

    public static final class Page {
        private Page() {
        }

        public static final class Section {
            private Section() {
            }

            /** The bind-account page (BindAccountActivity). */
            public static final String bindAccount = "bind_account";
        }
    }
}
