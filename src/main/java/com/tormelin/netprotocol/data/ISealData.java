package com.tormelin.netprotocol.data;

/**
 * An offer that may be sealed to a pay method of its own (its toPayInfo); the back end wants to
 * hear when such an offer is paid that way.
 */
public interface ISealData {
    boolean needReportToServer();
}
