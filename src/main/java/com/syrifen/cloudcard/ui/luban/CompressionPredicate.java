/*
 * Declares a yes-or-no test on a string, answered by apply(); sInjector always holds String.class.
 */
package com.syrifen.cloudcard.ui.luban;

import com.alipay.android.hackbyte.ClassVerifier;

public interface CompressionPredicate {
	public abstract boolean apply(String arg0);

	static final Class sInjector=Boolean.TRUE.booleanValue()?String.class:ClassVerifier.class;
}
