/*
 * Stand-in for bioinfo-math's FisherExactTest: only the members DorneNix calls.
 * Fisher's exact test on each row [a, b, c, d] of a matrix, read as the 2x2 table
 * a b / c d with fixed margins: a follows the hypergeometric distribution of drawing a+b
 * from a+b+c+d of which a+c are hits.
 */
package org.bioinfo.math.stats.inference;

import org.apache.commons.math3.distribution.HypergeometricDistribution;
import org.bioinfo.math.data.IntegerMatrix;
import org.bioinfo.math.result.FisherTestResult;
import org.bioinfo.math.result.TestResultList;

public class FisherExactTest {
	public static final int LESS = 1;
	public static final int GREATER = 2;
	public static final int TWO_SIDED = 3;

	/** Tables whose probability is within this relative distance of the observed one count as equal. */
	private static final double REL_TOLERANCE = 1e-7;

	/**
	 * mode LESS gives P(X <= a), GREATER P(X >= a), TWO_SIDED the sum of the probabilities of all
	 * tables no more probable than the observed one. Odds ratio = (a*d)/(b*c), so a zero in b or c
	 * gives Infinity (or NaN if a or d is zero too).
	 */
	public TestResultList<FisherTestResult> fisherTest(IntegerMatrix matrix, int mode) {
		TestResultList<FisherTestResult> results = new TestResultList<FisherTestResult>();
		for (int i = 0; i < matrix.getRowDimension(); i++) {
			int a = matrix.get(i, 0), b = matrix.get(i, 1), c = matrix.get(i, 2), d = matrix.get(i, 3);
			// no random generator is needed, only the probabilities
			HypergeometricDistribution dist = new HypergeometricDistribution(null, a + b + c + d, a + c, a + b);
			double p;
			if (mode == LESS) {
				p = dist.cumulativeProbability(a);
			} else if (mode == GREATER) {
				p = dist.upperCumulativeProbability(a);
			} else {
				double observed = dist.probability(a) * (1 + REL_TOLERANCE);
				p = 0;
				for (int x = dist.getSupportLowerBound(); x <= dist.getSupportUpperBound(); x++) {
					double px = dist.probability(x);
					if (px <= observed)
						p += px;
				}
			}
			results.add(new FisherTestResult(Math.min(p, 1.0), ((double) a * d) / ((double) b * c)));
		}
		return results;
	}
}
