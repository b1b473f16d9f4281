/*
 * Stand-in for bioinfo-math's FisherTestResult: only the members DorneNix calls.
 * The p-value and odds ratio of one 2x2 table, and the adjusted p-value set by a multiple test
 * correction (equal to the p-value until then).
 */
package org.bioinfo.math.result;

public class FisherTestResult {
	private final double pValue;
	private double adjPValue;
	private final double oddRatio;

	public FisherTestResult(double pValue, double oddRatio) {
		this.pValue = pValue;
		this.adjPValue = pValue;
		this.oddRatio = oddRatio;
	}

	public double getPValue() {
		return pValue;
	}

	public double getAdjPValue() {
		return adjPValue;
	}

	public void setAdjPValue(double adjPValue) {
		this.adjPValue = adjPValue;
	}

	public double getOddRatio() {
		return oddRatio;
	}
}
