package com.tormelin.netprotocol;

/**
 * Constants of the protocol that pages and links share.
 */
public final class NdDataConst {
    private NdDataConst() {
    }

    /**
     * The kind of user action that a "readuserdo" link asks for, by the readuserdo_type number
     * the page sends. No file fixes the numbers the back end's pages use: they follow the order
     * in which ReaduserdoNdAction handles the types, from 1.
     */
    public enum FrameUserDoType {
        NONE(-1),
        FAVORITE(1),
        FLOWER(2),
        EGG(3),
        COMMEND(4),
        SNOOTY(5),
        REWARD(6),
        REWARD_COMMENT(7),
        TICKET(8),
        SEND_PRESENT(9),
        HASTEN(10),
        COMMENT(11),
        CHAPTER(12),
        GET_CM_CONTENT(13),
        REVERT_COMMENT(14),
        OUTER_COMMENT(15),
        REVERT_REVERT(16),
        COMMENT_NEW(17),
        SGIN_IN(18),
        FEEDBACK(19),
        OUTER_UP(20),
        MONTHPAYMENT(21),
        AUTO_PAY(22),
        USER_DO_REPORT(23),
        SEARCH_FILTER(24),
        READ_EPUB(25),
        CHAPTER_EPUB(26),
        DOWNLOAD_EPUB(27),
        CARTOON_CATEGORY(28),
        CARTOON_CATEGORY_U17(29),
        CARTOON_BATCH_BUY(30),
        BATCH(31),
        SEND_GIFT(32);

        public final int value;

        FrameUserDoType(int value) {
            this.value = value;
        }

        /**
         * The type with the given number; NONE for text that is no number or a number with no
         * type.
         */
        public static FrameUserDoType toFrameUserDoType(String value) {
            if (value == null) {
                return NONE;
            }
            int number;
            try {
                number = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return NONE;
            }
            for (FrameUserDoType type : values()) {
                if (type.value == number) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /**
     * The style of a form of a style page (ProtocolData.PortalForm.style). No file fixes the
     * numbers: where a form's items have a style class (PortalItem_Style5, 7, 8, 9, the client's
     * style 4 and 82), the form style has that number; SIGN_IN is chosen here.
     */
    public enum FormStyle {
        NONE(-1),
        WIN_MIX(4),
        WIN_MESSAGE(5),
        OPT_WIDGET_BUTTON(7),
        DETAIL_WEB(8),
        COMMENT(9),
        SIGN_IN(31),
        STYLE_82(82);

        public final int value;

        FormStyle(int value) {
            this.value = value;
        }

        /** The style of the given number; NONE for a number with no style. */
        public static FormStyle toFormStyle(int value) {
            for (FormStyle style : values()) {
                if (style.value == value) {
                    return style;
                }
            }
            return NONE;
        }
    }

    /** What a mock (widget) item of a form stands for (PortalItem_Style7.mockType); chosen here. */
    public enum MockType {
        DETAIL_COMMENT_REWARD(1);

        public final int value;

        MockType(int value) {
            this.value = value;
        }
    }
}
