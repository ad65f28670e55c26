/*
 * Empty generic base class for style providers; it declares no members.
 */
package com.pelmetor.richtext.a;

public abstract class AbstractStyleProvider<T> implements StyleProvider<T> {
}
