/*
 * Field-only marker kept at run time; TreeListConvertUtils reads the child list through this
 * field's getter.
 */
package com.ixleria.koocet.widget.treehelp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NodeChildren {
}
