/*
 * Callback that receives the rows and columns chosen when a grid picker closes.
 */
package com.soltano.udt.palette.generic.content.propertybar;

public interface GridListener {

public void gridDimensionChanged(int rows, int cols);

}
