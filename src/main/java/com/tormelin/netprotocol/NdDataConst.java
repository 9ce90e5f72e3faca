package com.tormelin.netprotocol;

/**
 * Constants of the protocol that pages and links share.
 */
public final class NdDataConst {
    private NdDataConst() {
    }

    /**
     * The kind of user action that a "readuserdo" link asks for, by the readuserdo_type number
     * the page sends.
     */
    public enum FrameUserDoType {
        NONE(-1);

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
}
