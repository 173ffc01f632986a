/*
 * Checked exception that carries the cause of a failed parse.
 */
package com.elletix.common.io;

public class ParseException extends Exception {

    public ParseException(Throwable cause) {
        super(cause);
    }

}
