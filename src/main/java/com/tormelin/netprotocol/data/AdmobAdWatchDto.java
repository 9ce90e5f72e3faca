package com.tormelin.netprotocol.data;

/**
 * The watch-an-ad offer under the name the ad contents give it (AdmobWatchAdContent): the same
 * record as a chapter pay answer's (AdmobAdDto20018).
 */
public class AdmobAdWatchDto extends AdmobAdDto20018 {
    private static final long serialVersionUID = 1L;
}
