/*
 * Stands in for com.ad4screen.sdk.Tag, the annotation of the Ad4Screen/Accengage A4S SDK that names
 * the view of an activity. Plain stand-in: nothing reads it.
 */
package com.ad4screen.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Tag {

    String name();
}
