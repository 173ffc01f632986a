/*
 * Checked exception carrying only a cause; getScriptTags wraps read failures in it.
 */
package com.elletix.eclipse.gadgetholder;

public class ParseException extends Exception {
  public ParseException(Throwable cause) {
    super(cause);
  }
}
