package com.tormelin.common;

/**
 * Names of resources that the code looks up by name (ThemeDrawableUtils), kept in one place.
 */
public final class ResourceNames {
    private ResourceNames() {
    }

    public static final class Drawable {
        private Drawable() {
        }

        /** The selectors of the reader's smart bar items. */
        public static final class Selector {
            public static final String CHAPTER_REFRESH = "text_top_chapter_refresh_selector";

            private Selector() {
            }
        }
    }
}
