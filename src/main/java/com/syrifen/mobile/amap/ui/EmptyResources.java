/*
 * Declares no fields or methods; only its implicit public constructor exists.
 */
package com.syrifen.mobile.amap.ui;

public final class EmptyResources {

}
