/*
 * Generic marker interface for style providers; it declares no methods.
 */
package com.pelmetor.richtext.a;

public interface StyleProvider<T> {
}
