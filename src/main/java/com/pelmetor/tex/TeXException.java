/*
 * Unchecked, so engine failures pass through callers without throws clauses; it carries a message
 * only.
 */
package com.pelmetor.tex;

/**
 * The LaTeX engine could not start or could not parse a formula.
 */
public class TeXException extends RuntimeException {

    public TeXException(String message) {
        super(message);
    }
}
