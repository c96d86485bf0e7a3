package org.kymjs.kjframe;

/**
 * Stand-in for KJFrame's KJBitmap (not served): the app only constructs it.
 */
public class KJBitmap {

	public KJBitmap() {
	}
}
