/*
 * Runtime-retained marker annotation that applies only to fields and carries no values of its own.
 */
package com.ixleria.koocet.widget.treehelp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NodeName {
}
