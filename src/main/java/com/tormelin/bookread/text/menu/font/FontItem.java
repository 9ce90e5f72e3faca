package com.tormelin.bookread.text.menu.font;

import com.tormelin.netprotocol.ProtocolData;

/**
 * A row of the reader's font list (FontTypeAdapter): the font's info, a drawable of its name (0
 * shows the name as text), whether its file is on the device, and how far its download has come
 * (percent). FontTypeAdapter names it fonts.FontItem; a top-level package "fonts" on the class
 * path hides the fonts/ folder that Robolectric's native graphics load (every such test aborts), so
 * it stands beside its adapter.
 */
public class FontItem {
    public final ProtocolData.FontInfo fontInfo;
    public int nameImageRes;
    public boolean downloaded;
    public int progress;

    public FontItem(ProtocolData.FontInfo fontInfo, boolean downloaded) {
        this.fontInfo = fontInfo;
        this.downloaded = downloaded;
    }
}
