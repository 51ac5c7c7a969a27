/*
 * Log tracer implementation that holds a reference to its owning engine.
 */
package com.alipay.birdnest.api;

class BirdNestEngine$1 implements BirdNestEngine$LogTracer {
	final BirdNestEngine engine;

	BirdNestEngine$1(BirdNestEngine engine) {
		this.engine = engine;
	}
}
