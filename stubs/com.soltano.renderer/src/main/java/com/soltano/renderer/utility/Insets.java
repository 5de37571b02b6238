/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: the insets of a container part, compared by value.
 */
package com.soltano.renderer.utility;

public class Insets {

	private final int top;
	private final int left;
	private final int bottom;
	private final int right;

	public Insets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public int getTop() {
		return top;
	}

	public int getLeft() {
		return left;
	}

	public int getBottom() {
		return bottom;
	}

	public int getRight() {
		return right;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Insets))
			return false;
		Insets i = (Insets) o;
		return i.top == top && i.left == left && i.bottom == bottom && i.right == right;
	}

	@Override
	public int hashCode() {
		return ((top * 31 + left) * 31 + bottom) * 31 + right;
	}
}
