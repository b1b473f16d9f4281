/*
 * Stand-in for bioinfo-math's MultipleTestCorrection: only the members DorneNix calls.
 */
package org.bioinfo.math.stats;

import java.util.Arrays;
import java.util.Comparator;

import org.bioinfo.math.result.FisherTestResult;
import org.bioinfo.math.result.TestResultList;

public class MultipleTestCorrection {

	/**
	 * Benjamini-Hochberg false discovery rate, written into each result's adjusted p-value: with the
	 * m p-values sorted ascending, adj(i) = min over j >= i of p(j)*m/j, at most 1.
	 */
	public static void BHCorrection(final TestResultList<? extends FisherTestResult> results) {
		int m = results.size();
		Integer[] order = new Integer[m];
		for (int i = 0; i < m; i++)
			order[i] = i;
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer x, Integer y) {
				return Double.compare(results.get(x).getPValue(), results.get(y).getPValue());
			}
		});
		double min = 1.0;
		for (int j = m; j >= 1; j--) {
			FisherTestResult r = results.get(order[j - 1]);
			min = Math.min(min, r.getPValue() * m / j);
			r.setAdjPValue(min);
		}
	}
}
