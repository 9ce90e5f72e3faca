/*
 * Maps integer view types to view holder classes and builds holders by reflection. The static
 * initializer fills two parallel arrays, keys and holder classes, at matching indexes and advances
 * registeredCount after each pair. createViewHolder then scans the first registeredCount slots for
 * the requested type. One holder choice depends on the app package, read once from
 * ApplicationInit.packageName into isChangduReader and isSpainReader, which also gate isStyleS5.
 * The style helpers test a book list's header style string.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.ProtocolData;

import tracking.ErrorLogger;

public class ViewTypeRegistry {
    /**
     * Only values stored by the static block resolve in createViewHolder; for example 1, 8, 101
     * and 10000 are never registered there and give null.
     */
    public final static int VIEW_TYPE_1 = 1;
    public final static int VIEW_TYPE_2 = 2;
    public final static int VIEW_TYPE_3 = 3;
    public final static int VIEW_TYPE_4 = 4;
    public final static int VIEW_TYPE_5 = 5;
    public final static int VIEW_TYPE_6 = 6;
    public final static int VIEW_TYPE_7 = 7;
    public final static int VIEW_TYPE_8 = 8;
    public final static int VIEW_TYPE_9 = 9;
    public final static int VIEW_TYPE_10 = 10;
    public final static int VIEW_TYPE_11 = 11;
    public final static int VIEW_TYPE_12 = 12;
    public final static int VIEW_TYPE_13 = 13;
    public final static int VIEW_TYPE_15 = 15;
    public final static int VIEW_TYPE_16 = 16;
    public final static int VIEW_TYPE_101 = 101;
    public final static int VIEW_TYPE_102 = 102;
    public final static int VIEW_TYPE_105 = 105;
    public final static int VIEW_TYPE_106 = 106;
    public final static int VIEW_TYPE_112 = 112;
    public final static int VIEW_TYPE_114 = 114;
    public final static int VIEW_TYPE_115 = 115;
    public final static int VIEW_TYPE_116 = 116;
    public final static int VIEW_TYPE_117 = 117;
    public final static int VIEW_TYPE_210 = 210;
    public final static int VIEW_TYPE_201 = 201;
    public final static int VIEW_TYPE_202 = 202;
    public final static int VIEW_TYPE_203 = 203;
    public final static int VIEW_TYPE_204 = 204;
    public final static int VIEW_TYPE_205 = 205;
    public final static int VIEW_TYPE_206 = 206;
    public final static int VIEW_TYPE_207 = 207;
    public final static int VIEW_TYPE_257 = 257;
    public final static int VIEW_TYPE_258 = 258;
    public final static int VIEW_TYPE_259 = 259;
    public final static int VIEW_TYPE_260 = 260;
    public final static int VIEW_TYPE_261 = 261;
    public final static int VIEW_TYPE_262 = 262;
    public final static int VIEW_TYPE_263 = 263;
    public final static int VIEW_TYPE_264 = 264;
    public final static int VIEW_TYPE_265 = 265;
    public final static int VIEW_TYPE_266 = 266;
    public final static int VIEW_TYPE_267 = 267;
    public final static int VIEW_TYPE_268 = 268;
    public final static int VIEW_TYPE_269 = 269;
    public final static int VIEW_TYPE_271 = 271;
    public final static int VIEW_TYPE_272 = 272;
    public final static int VIEW_TYPE_8224 = 8224;
    public final static int VIEW_TYPE_8256 = 8256;
    public final static int VIEW_TYPE_8288 = 8288;
    public final static int VIEW_TYPE_8320 = 8320;
    public final static int VIEW_TYPE_8352 = 8352;
    public final static int VIEW_TYPE_357 = 357;
    public final static int VIEW_TYPE_358 = 358;
    public final static int VIEW_TYPE_361 = 361;
    public final static int VIEW_TYPE_362 = 362;
    public final static int VIEW_TYPE_368 = 368;
    public final static int VIEW_TYPE_370 = 370;
    public final static int VIEW_TYPE_371 = 371;
    public final static int VIEW_TYPE_372 = 372;
    public final static int VIEW_TYPE_373 = 373;
    public final static int VIEW_TYPE_457 = 457;
    public final static int VIEW_TYPE_458 = 458;
    public final static int VIEW_TYPE_459 = 459;
    public final static int VIEW_TYPE_460 = 460;
    public final static int VIEW_TYPE_461 = 461;
    public final static int VIEW_TYPE_462 = 462;
    public final static int VIEW_TYPE_463 = 463;
    public final static int VIEW_TYPE_466 = 466;
    public static final String VIEW_TYPE_HISTORY = "view_type_history";

    public final static int VIEW_TYPE_10000 = 10000;

    /**
     * Parallel to viewTypeHolders: index i in both arrays forms one registration. Slots from
     * registeredCount up to the capacity of 100 stay 0 and null.
     */
    public static int[] viewTypeKeys;
    public static Class[] viewTypeHolders;
    /**
     * Count of filled slots and also the next free index; the static block leaves it at 38.
     */
    public static int registeredCount;

    /**
     * These reuse the values 8, 1 and 4. Value 4 resolves through the VIEW_TYPE_DIVIDER
     * registration, while 1 and 8 are not registered.
     */
    public final static int VIEW_TYPE_8_LOWER = 8;
    public final static int VIEW_TYPE_1_ALT = 1;
    public final static int VIEW_TYPE_4_ALT = 4;

    /**
     * These layout types share values with the numbered constants, for example VIEW_TYPE_HEAD and
     * VIEW_TYPE_2 are both 2. Lookup returns the first matching index, so a second holder
     * registered under the same value would never be built.
     */
    public final static int VIEW_TYPE_HEAD = 2;
    public final static int VIEW_TYPE_FOOT = 3;
    public final static int VIEW_TYPE_DIVIDER = 4;
    public final static int VIEW_TYPE_END_HEAD = 5;
    public final static int VIEW_TYPE_VIP = 6;
    public final static int VIEW_TYPE_AUTHOR_HEAD = 7;


    /**
     * Static fields initialize in text order, so these must stay above the static block. Moved
     * below it, both would still be false while the registrations are made.
     */
    public static boolean isChangduReader = ApplicationInit.packageName.equals("com.tormelin.ereader");
    public static boolean isSpainReader = ApplicationInit.packageName.equals("com.tormelin.spainreader");

    static {
        // Fixed capacity of 100. More registrations than that would throw
        // ArrayIndexOutOfBoundsException during class initialization and leave the class unusable.
        viewTypeKeys = new int[100];
        viewTypeHolders = new Class[100];

        // Several types share one holder class; for example 8224 and 8256 both build
        // BookStoreA1ItemViewHolder.
        viewTypeKeys[registeredCount] = VIEW_TYPE_8224;
        viewTypeHolders[registeredCount++] = BookStoreA1ItemViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_8256;
        viewTypeHolders[registeredCount++] = BookStoreA1ItemViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_8288;
        viewTypeHolders[registeredCount++] = BookStoreA3ItemViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_8320;
        viewTypeHolders[registeredCount++] = BookStoreA4ItemViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_8352;
        viewTypeHolders[registeredCount++] = BookStoreA5ItemViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_262;
        viewTypeHolders[registeredCount++] = BookStoreA6ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_263;
        viewTypeHolders[registeredCount++] = BookStoreA7ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_264;
        viewTypeHolders[registeredCount++] = BookStoreA6ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_265;
        viewTypeHolders[registeredCount++] = BookStoreA9ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_266;
        viewTypeHolders[registeredCount++] = BookStoreA10ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_267;
        viewTypeHolders[registeredCount++] = BookStoreA10ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_268;
        viewTypeHolders[registeredCount++] = BookStoreA12ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_269;
        viewTypeHolders[registeredCount++] = BookStoreA12ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_271;
        viewTypeHolders[registeredCount++] = BookStoreA15ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_272;
        viewTypeHolders[registeredCount++] = BookStoreA16ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_357;
        viewTypeHolders[registeredCount++] = BookStoreS1ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_358;
        viewTypeHolders[registeredCount++] = BookStoreS2ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_361;
        // The package picks the holder for type 361: the ereader package gets
        // BookStoreS5ViewHolder, the spainreader package BookStoreS51ViewHolder, and any other
        // package BookStoreS52ViewHolder.
        viewTypeHolders[registeredCount++] = isChangduReader ? BookStoreS5ViewHolder.class :
                isSpainReader ? BookStoreS51ViewHolder.class : BookStoreS52ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_362;
        viewTypeHolders[registeredCount++] = BookStoreS6ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_368;
        viewTypeHolders[registeredCount++] = BookStoreS12ItemViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_370;
        viewTypeHolders[registeredCount++] = BookStoreS14ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_371;
        viewTypeHolders[registeredCount++] = BookStoreS15ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_372;
        viewTypeHolders[registeredCount++] = BookStoreS16ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_373;
        viewTypeHolders[registeredCount++] = BookStoreS17ViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_457;
        viewTypeHolders[registeredCount++] = BookStoreH1ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_458;
        viewTypeHolders[registeredCount++] = BookStoreH2ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_459;
        viewTypeHolders[registeredCount++] = BookStoreH3ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_460;
        viewTypeHolders[registeredCount++] = BookStoreH4ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_461;
        viewTypeHolders[registeredCount++] = BookStoreH5ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_462;
        viewTypeHolders[registeredCount++] = BookStoreH6ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_463;
        viewTypeHolders[registeredCount++] = BookStoreH7ViewHolder.class;
        viewTypeKeys[registeredCount] = VIEW_TYPE_466;
        viewTypeHolders[registeredCount++] = BookStoreA12ViewHolder.class;


        viewTypeKeys[registeredCount] = VIEW_TYPE_HEAD;
        viewTypeHolders[registeredCount++] = BookStoreHeadViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_FOOT;
        viewTypeHolders[registeredCount++] = BookStoreFootViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_DIVIDER;
        viewTypeHolders[registeredCount++] = BookStoreDividerViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_END_HEAD;
        viewTypeHolders[registeredCount++] = BookStoreEndRecommendHeadViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_AUTHOR_HEAD;
        viewTypeHolders[registeredCount++] = AuthorPageHeadViewHolder.class;

        viewTypeKeys[registeredCount] = VIEW_TYPE_VIP;
        viewTypeHolders[registeredCount++] = BookGalneNixViewHolder.class;
    }

    /**
     * Scans the registered slots linearly and the first matching key wins. The holder class needs
     * a public constructor taking only a Context. Example: viewType 8288 matches index 2 and
     * returns a new BookStoreA3ItemViewHolder built with the context. An unregistered type returns
     * null, and so does any reflection failure, after the throwable is passed to both loggers.
     */
    public static Object createViewHolder(Context context, int viewType) {
        for (int i = 0; i < registeredCount; i++) {
            if (viewTypeKeys[i] == viewType) {
                try {
                    return viewTypeHolders[i].getConstructor(Context.class).newInstance(context);
                } catch (Throwable throwable) {
                    ErrorLogger.report(throwable);
                    util.ErrorLogger.logThrowable(throwable);
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * True only for a non-null list whose non-null header has a style exactly equal to "A5"; the
     * comparison is case-sensitive.
     */
    public static boolean isStyleA5(ProtocolData.BookListViewDto list) {
        if (list == null) {
            return false;
        }
        ProtocolData.HeaderInfoDto header = list.header;
        if (header == null) {
            return false;
        }

        if (header.style.equals("A5")) {
            return true;
        }

        return false;
    }

    public static boolean isStyleS5(ProtocolData.BookListViewDto list) {
        // Unlike isStyleA5, nothing is null-checked, so the list, its header and the style must
        // all be non-null. Under the spainreader package the result is false even when the style
        // is "S5".
        boolean result = list.header.style.equals("S5") && !isSpainReader;

        return result;
    }

    /**
     * Checks only that a header is present, not its style; a null list gives false.
     */
    public static boolean hasHeader(ProtocolData.BookListViewDto list) {
        if (list == null) {
            return false;
        }

        return list.header != null;
    }
}
