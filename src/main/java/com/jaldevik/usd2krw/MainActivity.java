/*
 * Converts a US dollar amount typed on an on-screen keypad into Korean won, using a USD/KRW rate
 * fetched over HTTP as JSON. onCreate binds the views, sets the amount to "1" and calls HtmlLoad,
 * which clears financeItem on the main thread and starts a worker thread that fills it and
 * messages either handler or errorhandler. Those handlers run on the main thread, write the rate
 * into textviewt1 and the local time into textViewt4, then call UpdateDisplay. Calc edits the
 * usdValue string one keypad token at a time. UpdateDisplay parses the rate back out of
 * textviewt1, so that view's text is the rate that every recalculation uses.
 */
package com.jaldevik.usd2krw;

import android.graphics.Typeface;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jaldevik.usd2krw.Data.MoneyFormat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared between threads: HtmlLoad clears it on the main thread, the worker thread fills its
     * fields, and handler reads them after the worker's message arrives.
     */
    private FinanceItem financeItem;
    private TextView textview_t1;
    private TextView textview_t2;
    private TextView textview_t3;
    /**
     * Status line that shows whether the last rate fetch succeeded or failed.
     */
    private TextView textViewResult;
    /**
     * Shows the rate text, and UpdateDisplay reads it back with Double.valueOf, so it must hold a
     * number; errorhandler sets it to "0" for that reason.
     */
    private TextView textviewt1;
    /**
     * Shows the typed USD amount, grouped by MoneyFormat.
     */
    private TextView textviewt2;
    /**
     * Shows the KRW result, that is, rate times amount.
     */
    private TextView textviewt3;
    /**
     * Shows the rate's time, converted to the device time zone.
     */
    private TextView textViewt4;

    private ImageButton imageButton0;
    private ImageButton imageButton00;
    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private ImageButton imageButton3;
    private ImageButton imageButton4;
    private ImageButton imageButton5;
    private ImageButton imageButton6;
    private ImageButton imageButton7;
    private ImageButton imageButton8;
    private ImageButton imageButton9;
    private ImageButton imageButtonDot;

    private ImageButton imageButtonReset;
    private ImageButton imageButtonBack;

    private Button buttonReload;

    /**
     * When false, the next digit replaces usdValue instead of being appended. Reset and startup
     * set it false so the default "1" is overwritten by the first key pressed.
     */
    private boolean IsStartInput;
    /**
     * The typed amount as text: digits, with at most one dot and at most six digits after it.
     */
    private String usdValue;

    /**
     * Success path. A Handler created in an activity field binds to the main looper, so touching
     * views here is allowed. It re-enables reload, which Clearhandler disabled. Any exception
     * while showing the values is reported as [1000] instead of crashing.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            buttonReload.setEnabled(true);
            try {
                textViewResult.setText("환율 정보를 정상적으로 가져왔습니다.");
                textviewt1.setText(financeItem.price);
                textViewt4.setText(financeItem.GetLocalTime());
                UpdateDisplay();
            } catch (Exception e) {
                textViewResult.setText("[1000]화면 값을 적용할때 오류가 났습니다.");
            }
        }
    };

    /**
     * Failure path. Setting the rate to "0" keeps textviewt1 parseable, so UpdateDisplay still
     * runs and shows a zero result.
     */
    final Handler errorhandler = new Handler() {
        public void handleMessage(Message msg) {
            textViewResult.setText("[1001]환율 정보를 가져오는데 실패하였습니다.");
            buttonReload.setEnabled(true);
            textviewt1.setText("0");
            textViewt4.setText("");
            UpdateDisplay();
        }
    };

    /**
     * HtmlLoad invokes this synchronously through dispatchMessage. Disabling reload stops a second
     * fetch from starting until one of the two other handlers re-enables the button.
     */
    final Handler Clearhandler = new Handler() {
        public void handleMessage(Message msg) {
            financeItem.Clear();
            buttonReload.setEnabled(false);
        }
    };


    /**
     * Loaded lazily by setFont on first use and then reused for every view.
     */
    private AdView mAdView;
    private Typeface typeface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must exist before HtmlLoad at the end of onCreate, because Clearhandler calls Clear on
        // it.
        financeItem = new FinanceItem();

        // Google Admob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests the banner ad once, after the ads SDK is initialised above.
        mAdView.loadAd(adRequest);

        textViewResult = findViewById(R.id.textViewResult);
        setFont(textViewResult);
        textview_t1 = findViewById(R.id.textview_t1);
        setFont(textview_t1);
        textview_t2 = findViewById(R.id.textview_t2);
        setFont(textview_t2);
        textview_t3 = findViewById(R.id.textview_t3);
        setFont(textview_t3);

        textviewt1 = findViewById(R.id.textviewt1);
        setFont(textviewt1);
        textviewt2 = findViewById(R.id.textviewt2);
        setFont(textviewt2);
        textviewt3 = findViewById(R.id.textviewt3);
        setFont(textviewt3);
        textViewt4 = findViewById(R.id.textViewt4);
        setFont(textViewt4);

        buttonReload = findViewById(R.id.buttonReload);
        setFont(buttonReload);
        // Reload starts a new fetch; the button stays disabled until that fetch reports back.
        buttonReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HtmlLoad();
            }
        });

        // Each keypad button passes a token to Calc. Digit tokens are typed input, while "back"
        // and "reset" are commands.
        imageButton0 = findViewById(R.id.imageButton0);
        imageButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("0");
            }
        });

        imageButton00 = findViewById(R.id.imageButton00);
        imageButton00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("00");
            }
        });

        imageButton1 = findViewById(R.id.imageButton1);
        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("1");
            }
        });

        imageButton2 = findViewById(R.id.imageButton2);
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("2");
            }
        });

        imageButton3 = findViewById(R.id.imageButton3);
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("3");
            }
        });

        imageButton4 = findViewById(R.id.imageButton4);
        imageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("4");
            }
        });
        imageButton5 = findViewById(R.id.imageButton5);
        imageButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("5");
            }
        });

        imageButton6 = findViewById(R.id.imageButton6);
        imageButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("6");
            }
        });
        imageButton7 = findViewById(R.id.imageButton7);
        imageButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("7");
            }
        });
        imageButton8= findViewById(R.id.imageButton8);
        imageButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("8");
            }
        });

        imageButton9 = findViewById(R.id.imageButton9);
        imageButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("9");
            }
        });

        imageButtonDot= findViewById(R.id.imageButtonDot);
        imageButtonDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc(".");
            }
        });

        imageButtonBack = findViewById(R.id.imageButtonBack);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("back");
            }
        });
        imageButtonReset = findViewById(R.id.imageButtonReset);
        imageButtonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calc("reset");
            }
        });
        // Starts with an amount of 1, so the rate itself is shown. HtmlLoad runs last, after every
        // view its handlers touch has been bound.
        IsStartInput = false;
        usdValue = "1";
        HtmlLoad();

    }

    /**
     * Applies one token to usdValue, then rolls the change back if the value now has more than six
     * decimals, then redraws. Every exception is swallowed, so a bad token just leaves the value
     * unchanged.
     */
    public void Calc(String input) {
        try {
            // Saved so that a key which would exceed six decimal places can be undone below.
            String prevusdValue = usdValue;
            if(input.equals("reset")){
                IsStartInput = false;
                usdValue = "1";
            }

            else if(input.equals("1")) {
                // From the initial state "1", pressing 5 gives "5" rather than "15"; after that,
                // pressing 2 gives "52".
                if(IsStartInput == false) {
                    IsStartInput = true;
                    usdValue = "1";
                }
                else
                    usdValue = usdValue + "1";
            }
            else if(input.equals("2")) {
                if(IsStartInput == false) {
                    IsStartInput = true;
                    usdValue = "2";
                }
                else
                    usdValue = usdValue + "2";
            }
            else if(input.equals("3")) {
                if(IsStartInput == false) {
                    IsStartInput = true;
                    usdValue = "3";
                }
                else
                    usdValue = usdValue + "3";
            }
            else if(input.equals("4")) {
                if(IsStartInput == false) {
                    IsStartInput = true;
                    usdValue = "4";
                }
                else
                    usdValue = usdValue + "4";
            }
            else if(input.equals("5")) {
                if(IsStartInput == false) {
                    IsStartInput = true;
                    usdValue = "5";
                }
                else
                    usdValue = usdValue + "5";
            }
            else if(input.equals("6")) {
                if(IsStartInput == false) {
                    IsStartInput = true;
                    usdValue = "6";
                }
                else
                    usdValue = usdValue + "6";
            }
            else if(input.equals("7")) {
                if(IsStartInput == false) {
                    IsStartInput = true;
                    usdValue = "7";
                }
                else
                    usdValue = usdValue + "7";
            }
            else if(input.equals("8")) {
                if(IsStartInput == false) {
                    IsStartInput = true;
                    usdValue = "8";
                }
                else
                    usdValue = usdValue + "8";
            }
            else if(input.equals("9")) {
                if(IsStartInput == false) {
                    IsStartInput = true;
                    usdValue = "9";
                }
                else
                    usdValue = usdValue + "9";
            }
            else if(input.equals("0")){
                // Leading zeros are kept as typed: pressing "0" then "5" gives "05", which
                // Double.valueOf reads as 5.
                if(IsStartInput == false) {
                    IsStartInput = true;
                    usdValue = "0";
                }
                else
                    usdValue = usdValue + "0";
            }
            else if(input.equals("00")){
                // Always appends, even when input has not started, so the initial "1" becomes
                // "100".
                IsStartInput = true;
                usdValue = usdValue + "00";
            }
            else if(input.equals(".")){
                // Also appends instead of replacing: the initial "1" becomes "1.".
                // Double.valueOf("1.") parses as 1.0.
                IsStartInput = true;

                // A second dot is ignored, so the value keeps at most one dot.
                if(!usdValue.contains("."))
                    usdValue = usdValue + ".";
            }
            else if(input.equals("back")){
                // Deletes only after input has started, and never deletes the last character, so
                // usdValue is never empty. For example, "5" stays "5" and "1." becomes "1".
                if(IsStartInput)
                {
                    if(usdValue.length() > 1)
                    {
                        usdValue = usdValue.substring(0, usdValue.length()-1);
                    }
                }
            }

            // 소수점 체크
            int pos = usdValue.indexOf(".");
            // Example: "1.1234567" has its dot at 1, the fraction starts at 2, and "1234567" is
            // seven digits, so the previous value "1.123456" is restored and the toast is shown.
            if(pos > 0)
            {
                pos++;
                if(pos < usdValue.length())
                {
                    String pointStr = usdValue.substring(pos, usdValue.length());
                    if(pointStr.length() > 6)
                    {
                        usdValue = prevusdValue;
                        Toast.makeText(getApplicationContext(), "소수점 6자리까지만 가능합니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            UpdateDisplay();
        }
        catch (Exception ex)
        {

        }
        finally {

        }

    }

    /**
     * Recomputes the amount and result views. Any parse failure, such as an empty or non-numeric
     * rate text, is swallowed and leaves both views unchanged.
     */
    public void UpdateDisplay()
    {
        try
        {
            String usdRateStr = textviewt1.getText().toString();
            double usdRate = Double.valueOf(usdRateStr);

            double usd = Double.valueOf(usdValue);
            // The cast drops the fraction, so the whole part can be grouped separately while the
            // decimals are shown exactly as typed instead of going through double formatting.
            int usdInt = (int) usd;
            double result = usdRate * usd;
            // 소수점
            String strUsdPoint = String2Point(usdValue);
            // No decimals, or just "0": the whole double is formatted. For example, "12." gives an
            // empty fraction and formats 12.0.
            if(!(strUsdPoint.length() > 0) || strUsdPoint.equals("0"))
            {
                textviewt2.setText(MoneyFormat.moneyFormatToWon(usd));
            }
            else {
                // "1234.5" shows the grouped 1234, then ".5". "0.25" skips grouping and shows
                // "0.25" directly.
                if(usdInt > 0)
                    textviewt2.setText(MoneyFormat.moneyFormatToWon(usdInt) + "." + strUsdPoint);
                else
                    textviewt2.setText(usdInt + "." +strUsdPoint);
            }
            // Example: a rate of 1100.5 and an amount of 2.5 give 2751.25, which is passed to
            // MoneyFormat.
            textviewt3.setText(MoneyFormat.moneyFormatToWon(result));
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Returns the text after the first dot. It returns "" when there is no dot, when the dot is
     * first, or when the dot is last: "12.34" gives "34" and "12." gives "".
     */
    public String String2Point(String value)
    {
        String ret = "";
        try
        {
            int pos = value.indexOf(".");
            if(pos > 0)
            {
                pos++;
                if(pos < value.length())
                {
                    ret = value.substring(pos, value.length());
                }
            }

        }
        catch (Exception ex){

        }
        finally {

        }
        return ret;
    }

    public void HtmlLoad()
    {
        // Clears financeItem and disables reload here on the main thread, before the thread below
        // writes the fields.
        Clearhandler.dispatchMessage(Clearhandler.obtainMessage());

        // Android forbids network calls on the main thread, so the fetch runs here. Results go
        // back through handler messages because views may only be changed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    Log.d("kkkk", "URL 호출");

                    // The system property "rate.url", if set, replaces the default endpoint.
                    URL url = new URL(System.getProperty("rate.url", "https://api.manana.kr/exchange/rate.json"));

                    urlConnection = (HttpURLConnection) url.openConnection();

                    // Reads the body as UTF-8 and joins the lines without separators, which is
                    // harmless for JSON.
                    BufferedReader bufreader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),"UTF-8"));
                    StringBuffer buffer = new StringBuffer();

                    while (true) {
                        String str = bufreader.readLine();
                        if (str == null) {
                            break;
                        }
                        buffer.append(str);
                    }

                    Log.d("line:", buffer.toString());
                    // The response is expected to be a JSON array of objects with name, rate and
                    // date. Any parse or network error, or a missing USDKRW=X entry, goes to
                    // errorhandler.
                    JSONArray jarray = new JSONArray(buffer.toString());
                    // optString returns "" for missing keys, so incomplete entries fail the
                    // IsInputSuccess check below.
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jObject = jarray.getJSONObject(i);
                        String name = jObject.optString("name");
                        String rate = jObject.optString("rate");
                        String date = jObject.optString("date");

                        // Only the entry named "USDKRW=X" is used.
                        if(name.equals("USDKRW=X")) {
                            // If several entries match, the last one's values win.
                            financeItem.name = name;
                            financeItem.price = rate;
                            financeItem.utctime = date;
                        }
                    }
                    // Requires name, rate and date to all be non-empty. A matching entry with an
                    // empty rate is therefore treated as a failure.
                    if (!financeItem.IsInputSuccess())
                        throw new Exception("USDKRW=X not found");

                    // Posts to the main thread; handler then reads financeItem there.
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                } catch (Exception ex)
                {
                    // ex.getMessage() can be null, and Log.d throws on a null message.
                    Log.d("kkkk", String.valueOf(ex.getMessage()));

                    Message msg = errorhandler.obtainMessage();
                    errorhandler.sendMessage(msg);
                }
                finally {
                    // Runs on both the success and failure paths.
                    if(urlConnection != null)
                        urlConnection.disconnect();
                }
            }
        }).start();
    }


    // 현재 오브젝트에 특정 폰트를 셋팅한다.
    private void ChangeAllFont(LinearLayout layout)
    {
        // Applies the font to every TextView child, including Buttons, which are TextViews. It
        // recurses only into nested LinearLayouts; other container types are skipped.
        View obj;
        for(int i=0;i<layout.getChildCount();i++)
        {
            obj = layout.getChildAt(i);
            if(obj instanceof TextView)
                setFont((TextView)layout.getChildAt(i));
            else if(obj instanceof LinearLayout)
                ChangeAllFont((LinearLayout)obj);
        }
    }

    // 담당하는 TextView에 특정 폰트를 적용한다. 이때 typeface가 없다면 생성후 적용해준다.
    private void setFont(TextView text) {
        // The asset is loaded once and cached in the typeface field.
        if (typeface == null)
            typeface = Typeface.createFromAsset(getAssets(),
                    "font/H2GTRE.TTF");
        text.setTypeface(typeface);
    }

    /**
     * Same lazy load as the TextView overload; a Button argument resolves to this overload.
     */
    private void setFont(Button text) {
        if (typeface == null)
            typeface = Typeface.createFromAsset(getAssets(),
                    "font/H2GTRE.TTF");
        text.setTypeface(typeface);
    }


    /**
     * An inner class holding the matched JSON entry as strings, where "" means not set.
     */
    public class FinanceItem {

        public String name;
        public String price;
        public String utctime;

        public FinanceItem() {
            // Starting from "" means the length checks in IsInputSuccess and GetLocalTime never
            // see null.
            Clear();
        }

        public void Clear() {
            this.name = "";
            this.price = "";
            this.utctime = "";
        }

        /**
         * True only when all three fields are non-empty.
         */
        public boolean IsInputSuccess() {
            if (name.length() > 0 && price.length() > 0 && utctime.length() > 0)
                return true;
            else
                return false;
        }


        /**
         * Reformats the "yyyy-MM-dd'T'HH:mm:ss" UTC date for display in the device's time zone.
         * A parse failure returns "".
         */
        public String GetLocalTime()
        {
            String ret = "";
            // An empty time skips parsing and returns "".
            if(utctime.length() > 0) {
                SimpleDateFormat existingUTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                existingUTCFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // No time zone is set here, so the output uses the device default: 03:00 UTC is
                // shown as 12:00 in a UTC+9 zone.
                SimpleDateFormat requiredFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    Date getDate = existingUTCFormat.parse(utctime);
                    ret = requiredFormat.format(getDate);
                } catch (Exception ex) {

                }
            }
            return ret;
        }
    }



}
