/*
 * Checks App's percentage text: a zero denominator gives NaN, values from 10% are whole, e.g.
 * 0.125 gives 12%, and lower ones keep two decimals.
 */
package com.briravik.alberto.knowyourfriends.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppTest {

    @Test
    public void percentagesAreWholeFromTenPercentAndKeepTwoDecimalsBelow() {
        assertEquals("NaN", App.getFormattedPercentage(3, 0));
        assertEquals("10%", App.getFormattedPercentage(0.1f));
        assertEquals("12%", App.getFormattedPercentage(0.125f));
        assertEquals("46%", App.getFormattedPercentage(0.456f));
        assertEquals("9.99%", App.getFormattedPercentage(0.0999f));
        assertEquals("5%", App.getFormattedPercentage(1, 20));
    }
}
