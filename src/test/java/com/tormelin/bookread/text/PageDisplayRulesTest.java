/*
 * Checks that the shared TextPanelConfig keeps its scale between 0.5 and 2 and resets it to 1, and
 * that TextLayoutParams.pick takes a set override over the default.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;

import com.tormelin.bookread.text.textpanel.TextPanelConfig;

import org.junit.After;
import org.junit.Test;

public class PageDisplayRulesTest {

    /**
     * TextPanelConfig is one shared instance, so without this reset a scale set here would carry
     * into later tests.
     */
    @After
    public void tearDown() {
        TextPanelConfig.getInstance().reset();
    }

    @Test
    public void panelScaleStaysWithinItsBoundsAndResets() {
        TextPanelConfig config = TextPanelConfig.getInstance();
        config.setScale(5f);
        assertEquals(2f, config.getScale(), 0f);
        config.setScale(0.1f);
        assertEquals(0.5f, config.getScale(), 0f);
        config.setScale(1.25f);
        assertEquals(1.25f, config.getScale(), 0f);
        config.reset();
        assertEquals(1f, config.getScale(), 0f);
    }

    @Test
    public void layoutOverrideWinsOnlyWhenSet() {
        // With 30 the override wins; with 0 the default 18 comes back.
        assertEquals(30, TextLayoutParams.pick(30, 18));
        assertEquals(18, TextLayoutParams.pick(0, 18));
    }
}
