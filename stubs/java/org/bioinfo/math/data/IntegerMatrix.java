/*
 * Stand-in for bioinfo-math's IntegerMatrix: only the members DorneNix calls.
 * A rows x cols table of ints.
 */
package org.bioinfo.math.data;

public class IntegerMatrix {
	private final int[][] values;

	public IntegerMatrix(int rows, int cols) {
		values = new int[rows][cols];
	}

	public void set(int row, int col, int value) {
		values[row][col] = value;
	}

	public int get(int row, int col) {
		return values[row][col];
	}

	public int getRowDimension() {
		return values.length;
	}
}
