/*
 * Declares a package-private callback taking a rotation in degrees and a center point as x and y.
 */
package com.syrifen.cloudcard.ui.widget;

interface OnRotateListener {
	public void onRotate(float degrees, float centerX, float centerY);
}
