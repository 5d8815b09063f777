/*
 * Runs a chain of steps over a payment, each step taking what the earlier ones left and recording
 * its share.
 */
package ru.solvidor.app.tools.calculators;

import ru.solvidor.app.tools.BiFunction;

public class CalcAlgorithm {
    private final BiFunction<Double, CalculatedSums, Double>[] mFunctions;

    @SafeVarargs
    public CalcAlgorithm(BiFunction<Double, CalculatedSums, Double>... functions) {
        mFunctions = functions;
    }

    public void calculate(double remainSum, CalculatedSums data) {
        for (BiFunction<Double, CalculatedSums, Double> func : mFunctions) {
            remainSum = func.apply(remainSum, data);

            // A zero or negative remainder ends the chain, so later steps and extra keep their
            // default 0.
            if (remainSum <= 0) {
                return;
            }
        }

        data.setExtra(remainSum);
    }
}
