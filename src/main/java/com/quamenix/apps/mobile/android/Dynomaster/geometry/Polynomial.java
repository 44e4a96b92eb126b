package com.quamenix.apps.mobile.android.Dynomaster.geometry;

import java.util.ArrayList;

/**
 * The {@code Polynomial} class simplifies the task of storing and
 * evaluating polynomials.
 *
 */
public final class Polynomial extends ArrayList<Double> {

	/**
	 * Instantiates a new {@code Polynomial} with the given {@code capacity}.
	 * 
	 * @param capacity The number of coefficients for this {@code Polynomial}.
	 */
	public Polynomial(int capacity) {
		// Capacity only reserves storage. The list starts empty, so coefficients must be added,
		// index i holding the coefficient of x^i.
		super(capacity);
	}

	/**
	 * Evaluates this polynomial at the given x value.
	 * 
	 * @param x The value to substitute for x.
	 * @return The value of the polynomial at the given x value.
	 */
	public final double evaluate(double x) {

		// A polynomial with no coefficients evaluates to 0.
		double solution = 0;

		for (int i = 0; i < this.size(); i += 1) {

			solution += (Double) this.get(i) * Math.pow(x, i);
		}

		return solution;
	}

	/**
	 * A {@code String} representation of this {@code Polynomial}.
	 * 
	 * @return a {@code String} representation of the polynomial; the terms are
	 * listed from the highest to the lowest power.
	 */
	@Override
	public final String toString() {

		StringBuilder b = new StringBuilder();

		for (int i = this.size() - 1; i >= 0; i -= 1) {

			// For example, coefficients [1, 2, 3] print as "3.0x^2 + 2.0x^1 + 1.0".
			b.append(this.get(i) + ((i > 0) ? "x^" + i + " + " : ""));
		}

		return b.toString();
	}
}
