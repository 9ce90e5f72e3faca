package com.tormelin.bookread.text.browse;

/**
 * A task that pays for time spent on a page (a browse task): the page's link (btnNdaction), the
 * seconds to stay there, and what the back end needs to confirm it. A special-type task is
 * confirmed by the back end (5309, with its fireFlyTaskInfo) before it counts as done; the others
 * hand their extraParam to the reward answer (1037).
 */
public interface BrowseTaskData {
    boolean isBrowseEnabled();

    /** Whether the user may leave the task undone. */
    boolean isSkippable();

    String getTaskIdText();

    boolean isSpecialType();

    int getBrowsingSeconds();

    String getExtraParam();

    String getBtnNdaction();

    String getFireFlyTaskInfo();

    String getSensorsData();
}
