/*
 * Checks MoneyFormat: thousands grouping, rounding to whole won for int, long, double and string
 * input, comma removal to float, int and string, and empty text read as zero.
 */
package com.jaldevik.usd2krw.Data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyFormatTest {
    @Test
    public void formatsWithGroupingAndRoundsToWholeWon() {
        assertEquals("1,234,567", MoneyFormat.moneyFormatToWon(1234567));
        // 3,000,000,000 is above the int maximum, so this checks that long values are grouped
        // without overflow.
        assertEquals("3,000,000,000", MoneyFormat.moneyFormatToWon(3000000000L));
        // 1234.6 rounds up to 1,235, showing rounding rather than truncation.
        assertEquals("1,235", MoneyFormat.moneyFormatToWon(1234.6));
        assertEquals("1,000,000", MoneyFormat.moneyFormatToWon("1000000"));
    }

    @Test
    public void removesCommas() {
        assertEquals(1234.5f, MoneyFormat.CommaRemoveToFloat("1,234.5"), 0f);
        assertEquals(1234567, MoneyFormat.CommaRemoveToInt("1,234,567"));
        assertEquals("1234567", MoneyFormat.CommaRemoveToString("1,234,567"));
    }

    @Test
    public void emptyInputCountsAsZero() {
        // Empty text yields zero in every form rather than a parse error.
        assertEquals(0f, MoneyFormat.CommaRemoveToFloat(""), 0f);
        assertEquals(0, MoneyFormat.CommaRemoveToInt(""));
        assertEquals("0", MoneyFormat.CommaRemoveToString(""));
    }
}
