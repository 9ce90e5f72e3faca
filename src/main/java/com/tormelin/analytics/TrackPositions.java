package com.tormelin.analytics;

/** The position ids that screens report their elements under (chosen). */
public final class TrackPositions {
    private TrackPositions() {
    }

    /** The reader's reading-task pop-up (ReadTaskPopupWindow). */
    public static final class ReadTaskPopup {
        public static final String POSITION = "read_task_popup";

        private ReadTaskPopup() {
        }
    }
}
