package com.ralmetix.protocol;

/**
 * The payment module's answers from the pay server.
 */
public final class ProtocolData {
    private ProtocolData() {
    }

    /**
     * The answer to an order request: whether the server made the order, its message when not,
     * the order id and the URL its payment is reported to (jumpUrl).
     */
    public static class RechargeData {
        public boolean success;
        public String message;
        public String orderId;
        public String jumpUrl;
    }

    /** A failed request's answer: its code and message. */
    public static class ErrorData {
        public int code;
        public String message;
    }

    /**
     * The answer to a third-party order request: the page its payment is made on (JumpUrl), and
     * the channel's own parameters as JSON (ThirdParam: NormalUrl, ApplinkUrl).
     */
    public static class PayInfo {
        public String JumpUrl;
        public String ThirdParam;
    }
}
