/*
 * Checks how AnnuityPaymentCalculator spreads a paid amount over the parts of one fixed
 * PaymentDetail, whose parts add up to 1650 (100 + 200 + 50 + 300 + 1000).
 */
package ru.solvidor.app.tools.calculators;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

import ru.solvidor.app.model.PaymentDetail;

/** The split of a payment over the debt parts (the amounts shown on the payment screen). */
public class PaymentCalculatorTest {

    private static PaymentDetail detail() {
        PaymentDetail detail = new PaymentDetail(new Date(), PaymentDetail.State.values()[0]);
        detail.setOverduePercents(100);
        detail.setOverdueMainDebt(200);
        detail.setPenalties(50);
        detail.setPercents(300);
        detail.setMainDebt(1000);
        return detail;
    }

    @Test
    public void annuityPaymentCoversOverduePartsFirstAndStopsWhenSpent() {
        AnnuityPaymentCalculator calculator = new AnnuityPaymentCalculator(1650, detail(), 150);

        // Paying 500 covers the overdue percents, the overdue main debt and the penalties (100 +
        // 200 + 50 = 350), leaves 150 of the 300 percents and nothing for the main debt.
        CalculatedSums sums = calculator.getSums(500);

        assertEquals(100, sums.getPercentOverdue(), 0.001);
        assertEquals(200, sums.getMainDebtOverdue(), 0.001);
        assertEquals(50, sums.getPenny(), 0.001);
        assertEquals(150, sums.getPercent(), 0.001);
        assertEquals(0, sums.getMainDebt(), 0.001);
        // The remain sum equals the whole main debt of 1000, of which nothing was paid.
        assertEquals(1000, sums.getRemainSum(), 0.001);
        assertEquals(1500, calculator.getTotal(), 0.001);
    }

    @Test
    public void overpaymentLeavesNoDebtAndKeepsTheExtra() {
        AnnuityPaymentCalculator calculator = new AnnuityPaymentCalculator(1650, detail(), 150);

        // Paying 1700 exceeds the 1650 of all parts by 50, which comes back as the extra.
        CalculatedSums sums = calculator.getSums(1700);

        assertEquals(0, sums.getRemainSum(), 0.001);
        assertEquals(1000, sums.getMainDebt(), 0.001);
        assertEquals(50, sums.getExtra(), 0.001);
    }
}
