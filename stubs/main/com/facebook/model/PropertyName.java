/*
 * Stand-in for the Facebook SDK 3 PropertyName: names the graph property a typed GraphObject
 * getter reads.
 */
package com.facebook.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PropertyName {
	String value();
}
