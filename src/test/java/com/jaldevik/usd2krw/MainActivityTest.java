/*
 * Each test writes a fresh temp rates file, serves it on a loopback RateServer and points rate.url
 * at it, then builds MainActivity through start(), which waits for the first fetch. Assertions
 * read the status, rate, time, USD and KRW text views, sharing the helpers in AppRun. After each
 * test, the server is stopped, the property is cleared and the file is deleted.
 */
package com.jaldevik.usd2krw;

import static com.jaldevik.usd2krw.AppRun.press;
import static com.jaldevik.usd2krw.AppRun.text;
import static com.jaldevik.usd2krw.AppRun.waitForFetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.icu.util.TimeZone;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.time.Instant;

import rateserver.RateServer;

/** MainActivity against the rate-server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Exact status text expected whenever the fetch fails.
     */
    private static final String FAILED = "[1001]환율 정보를 가져오는데 실패하였습니다.";

    private File rates;
    private RateServer server;

    @Before
    public void startServer() throws Exception {
        rates = File.createTempFile("rates", ".txt");
        // The JPYKRW line is extra; the tests expect only the USDKRW=X rate, 1385.7, on screen.
        Files.writeString(rates.toPath(), "JPYKRW=X 9.05\nUSDKRW=X 1385.7\n");
        server = new RateServer(rates);
        System.setProperty("rate.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps the URL of a stopped server from reaching later tests.
        System.clearProperty("rate.url");
        rates.delete();
    }

    private MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForFetch(main);
        return main;
    }

    @Test
    public void fetchShowsUsdKrwRateAndItsTimeInLocalTime() throws Exception {
        // The server sends this time in UTC; in Seoul (UTC+9), 03:04:05 becomes the 12:04:05
        // asserted below.
        Files.setLastModifiedTime(rates.toPath(), FileTime.from(Instant.parse("2026-01-02T03:04:05Z")));
        TimeZone zone = TimeZone.getDefault();
        // The default zone is process-wide, so it is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            MainActivity main = start();
            assertEquals("환율 정보를 정상적으로 가져왔습니다.", text(main, R.id.textViewResult));
            assertEquals("1385.7", text(main, R.id.textviewt1));
            assertEquals("2026-01-02 12:04:05", text(main, R.id.textViewt4));
            assertEquals("1", text(main, R.id.textviewt2));
            // The USD amount starts at 1, and 1 × 1385.7 is shown rounded as 1,386.
            assertEquals("1,386", text(main, R.id.textviewt3));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void reloadIsDisabledWhileFetchingAndShowsTheNewRate() throws Exception {
        MainActivity main = start();
        // The server rereads the file on each request, so the reload sees the new rate.
        Files.writeString(rates.toPath(), "USDKRW=X 1400.25\n");
        View reload = main.findViewById(R.id.buttonReload);
        reload.performClick();
        // Checked before any idling, so the button must be disabled as the click runs.
        assertFalse(reload.isEnabled());
        waitForFetch(main);
        assertTrue(reload.isEnabled());
        assertEquals("1400.25", text(main, R.id.textviewt1));
        assertEquals("1,400", text(main, R.id.textviewt3));
    }

    @Test
    public void unreadableOrIncompleteRatesGiveTheFailureStatusAndZero() throws Exception {
        // null means the file is deleted, which makes the server answer with an error; the
        // JPY-only content lacks the USDKRW line; the content is also the assertion message that
        // names the failing case.
        for (String content : new String[] {null, "JPYKRW=X 9.05\n"}) {
            if (content == null)
                rates.delete();
            else
                Files.writeString(rates.toPath(), content);
            MainActivity main = start();
            assertEquals(content, FAILED, text(main, R.id.textViewResult));
            assertEquals(content, "0", text(main, R.id.textviewt1));
            assertEquals(content, "0", text(main, R.id.textviewt3));
            // Reload must be enabled again after a failure too, which is also what lets
            // waitForFetch return early.
            assertTrue(content, main.findViewById(R.id.buttonReload).isEnabled());
        }
    }

    @Test
    public void keypadBuildsTheUsdAmountAndConvertsIt() throws Exception {
        MainActivity main = start();
        // Each row holds the key, the expected USD text and the expected KRW text, e.g. 20 ×
        // 1385.7 = 27,714.
        String[][] steps = {
                {"2", "2", "2,771"},           // the first digit replaces the start value 1
                {"0", "20", "27,714"},
                {"00", "2,000", "2,771,400"},
                {".", "2,000", "2,771,400"},
                {"5", "2,000.5", "2,772,093"},
                {".", "2,000.5", "2,772,093"}, // a second "." is ignored
                {"back", "2,000", "2,771,400"},
        };
        for (String[] step : steps) {
            press(main, step[0]);
            assertEquals(step[0], step[1], text(main, R.id.textviewt2));
            assertEquals(step[0], step[2], text(main, R.id.textviewt3));
        }
        // As the expected 2,000.123456 shows, these digits go after the decimal point, up to six
        // places.
        for (String key : "1 2 3 4 5 6".split(" "))
            press(main, key);
        assertEquals("2,000.123456", text(main, R.id.textviewt2));
        // A seventh decimal digit is refused: the text stays the same and a toast is raised.
        press(main, "7");
        assertEquals("2,000.123456", text(main, R.id.textviewt2));
        assertEquals("소수점 6자리까지만 가능합니다.", ShadowToast.getTextOfLatestToast());

        // Reset returns the amount to 1, converted at the fetched rate to 1,386.
        press(main, "reset");
        assertEquals("1", text(main, R.id.textviewt2));
        assertEquals("1,386", text(main, R.id.textviewt3));
    }
}
