package com.tormelin.bookread.text.advertise.loader;

import com.tormelin.bookread.text.advertise.config.AdLoadListener;

/**
 * A screen's request to hear of reader ad loads: the listener it sets on the ad configuration,
 * taken back through {@link AdLoaderCenter#cancel} when the screen goes.
 */
public interface AdLoadRequest extends AdLoadListener {
}
