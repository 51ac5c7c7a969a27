/*
 * Pairs an InputStream source with a path string: open() returns the stream or throws IOException,
 * and getPath() returns the matching path.
 */
package com.syrifen.cloudcard.ui.luban;

import com.alipay.android.hackbyte.ClassVerifier;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

	
	public abstract InputStream open()  throws IOException ;  
	
	
	/**得到路径*/
	public abstract String getPath();

	static final Class sInjector=Boolean.TRUE.booleanValue()?String.class:ClassVerifier.class;
}
