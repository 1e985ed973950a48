/*
 * Declares one public compile-time integer constant, with no other members.
 */
package com.ralrarix.eurofresh;

public class BR {
    /**
     * As a constant expression, referencing code inlines zero when compiled.
     */
    public static final int _all = 0;
}
