package com.nd.android.util.xmlparser.exception;

/**
 * Stand-in for the XML parser library's exception of this name (no registry serves it); the
 * account calls declare it.
 */
public class XmlFormatErrorException extends Exception {
    public XmlFormatErrorException(String message) {
        super(message);
    }
}
