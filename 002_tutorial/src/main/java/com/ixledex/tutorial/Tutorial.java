package com.ixledex.tutorial;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tutorial Annotation used to define the name of the tutorial in the tutorial list.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Tutorial {
	/**
	 * Label shown in the tutorial list. Every listed tutorial class must carry this annotation.
	 */
	String value();
}
