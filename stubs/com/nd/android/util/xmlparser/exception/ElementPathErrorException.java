package com.nd.android.util.xmlparser.exception;

/**
 * Stand-in for the XML parser library's exception of this name (no registry serves it); the
 * account calls declare it.
 */
public class ElementPathErrorException extends Exception {
    public ElementPathErrorException(String message) {
        super(message);
    }
}
