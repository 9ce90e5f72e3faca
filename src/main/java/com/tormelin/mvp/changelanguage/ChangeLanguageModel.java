package com.tormelin.mvp.changelanguage;

/**
 * The language screen's model; the presenter asks the back end itself.
 */
public class ChangeLanguageModel implements ChangeLanguageContract.Model {
    public ChangeLanguageModel(int unused) {
    }
}
