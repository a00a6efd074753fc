/*
 * A checked exception that only forwards a message, a cause, or both to the matching Exception
 * constructors; it adds no state of its own.
 */
package com.altalix.goodlawyer.common.event.exception;

public class GoException extends Exception{
    private static final long serialVersionUID = 1L;

    public GoException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public GoException(String detailMessage) {
        super(detailMessage);
    }

    public GoException(Throwable throwable) {
        super(throwable);
    }

}
