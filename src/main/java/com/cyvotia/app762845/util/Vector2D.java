/*
 * Mutable pair of integer x and y coordinates, both starting at 0.
 */
package com.cyvotia.app762845.util;

public final class Vector2D {
	public int x;
	public int y;
}
