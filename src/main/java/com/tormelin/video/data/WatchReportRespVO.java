package com.tormelin.video.data;

import java.io.Serializable;

/**
 * The answer to a report of watch time. The player holds it and passes it on; it reads none of its fields.
 */
public class WatchReportRespVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
