/*
 * Stand-in for bioinfo-math's TestResultList: only the members DorneNix calls.
 * The results of one test per row, in row order.
 */
package org.bioinfo.math.result;

import java.util.ArrayList;
import java.util.List;

public class TestResultList<T extends FisherTestResult> {
	private final List<T> results = new ArrayList<T>();

	public void add(T result) {
		results.add(result);
	}

	public T get(int i) {
		return results.get(i);
	}

	public int size() {
		return results.size();
	}
}
