/*
 * Runs the app under Robolectric from SplashScreen into MainActivity, with a RateServer on a
 * loopback port whose URL is put in the rate.url system property before any activity is built.
 * After the splash hands over, each key word from -Dkeys is clicked in order, and the screen is
 * printed and drawn to a PNG after each one. The text, press and waitForFetch helpers are static
 * so that MainActivityTest can reuse them. Screenshots are numbered by one counter in the order
 * they are taken.
 */
package com.jaldevik.usd2krw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import rateserver.RateServer;

/**
 * The start: runs the app from SplashScreen as a phone would, against the rate-server stand-in
 * serving -Drates (default rates.txt), presses the keys in -Dkeys and prints what each screen
 * shows; a PNG of each screen goes to target/screenshots/. Not run by a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /**
     * Number prefixed to each PNG name so the files sort in the order taken, e.g.
     * 00-SplashScreen.png, then 01-MainActivity.png.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        RateServer server = new RateServer(new File(System.getProperty("rates", "rates.txt")));
        System.setProperty("rate.url", server.url());
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            System.out.println("splash: " + text(splash, R.id.textViewTitle));
            // The two half-second idles add up to one second of main-looper time, the delay after
            // which SplashScreenTest expects MainActivity to start; the screenshot between them
            // catches the splash while it is still shown.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            screenshot(splash);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();

            // The intent the splash started builds MainActivity, so it starts as it would from the
            // splash.
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            // Waiting here makes the "start" line show the fetched rate rather than the state
            // during fetching.
            waitForFetch(main);
            show(main, "start", null);
            // A blank or missing property splits into a single "", which the check below skips.
            for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
                if (key.isEmpty())
                    continue;
                // The count taken before the press makes sure only a toast raised by this key is
                // printed, not an older one repeated.
                int toasts = ShadowToast.shownToastCount();
                press(main, key);
                if (key.equals("reload"))
                    waitForFetch(main);
                show(main, key, ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null);
            }
        } finally {
            // Stopped in finally so the server also goes down when a key word is unknown and press
            // throws.
            server.stop();
        }
    }

    /** Lets the fetch that HtmlLoad started finish and its answer reach the screen. */
    static void waitForFetch(MainActivity main) throws InterruptedException {
        // Returns once reload is enabled again or after 20 seconds, whichever comes first; the
        // do-while always idles at least once.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        View reload = main.findViewById(R.id.buttonReload);
        do {
            // The real sleep lets the fetch progress in real time, and the idle then runs whatever
            // it has posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!reload.isEnabled() && System.nanoTime() < end);
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view of a key word: 0-9, 00, ., back, reset, or reload. */
    static void press(Activity activity, String key) {
        activity.findViewById(keyId(activity, key)).performClick();
    }

    private static int keyId(Activity activity, String key) {
        switch (key) {
            case "reload": return R.id.buttonReload;
            case ".": return R.id.imageButtonDot;
            case "back": return R.id.imageButtonBack;
            case "reset": return R.id.imageButtonReset;
            default:
                // Digit keys resolve by name, e.g. "5" to imageButton5 and "00" to imageButton00;
                // getIdentifier gives 0 for an unknown name, which is rejected.
                int id = activity.getResources().getIdentifier("imageButton" + key, "id", activity.getPackageName());
                if (id == 0)
                    throw new IllegalArgumentException("no key " + key);
                return id;
        }
    }

    private void show(MainActivity main, String key, String toast) throws Exception {
        System.out.println("[" + key + "] status: " + text(main, R.id.textViewResult)
                + " | rate: " + text(main, R.id.textviewt1) + " | time: " + text(main, R.id.textViewt4)
                + " | USD: " + text(main, R.id.textviewt2) + " | KRW: " + text(main, R.id.textviewt3)
                + (toast == null ? "" : " | toast: " + toast));
        screenshot(main);
    }

    private void screenshot(Activity activity) throws Exception {
        // Idling first lets pending updates reach the views before they are drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode on the class is what makes draw produce real pixels in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // %02d pads the counter, so shot 3 on MainActivity gives 03-MainActivity.png; shot++
        // increments after use.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", shot++,
                activity.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
