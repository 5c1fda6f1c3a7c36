/*
 * Declares a single-method callback that takes any number of untyped arguments, so a lambda can
 * implement it.
 */
package com.x.platform.standalone.util.test;

public interface XFuntion {
	void call(Object... args);
}
