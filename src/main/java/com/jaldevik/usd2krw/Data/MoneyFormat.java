/*
 * Formats whole amounts with thousands separators and turns such comma-grouped text back into a
 * float, int or digit string, reading an empty string as zero.
 */
package com.jaldevik.usd2krw.Data;

import java.text.DecimalFormat;

public class MoneyFormat {

//  showing format
    // 1000000 > 1,000,000  amount of number


    public static String moneyFormatToWon(int inputMoney){
        // The pattern groups digits by three and shows no decimals, so 1234567 becomes 1,234,567.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0");
        return decimalFormat.format(inputMoney);
    }
    public static String moneyFormatToWon(long inputMoney){
        DecimalFormat decimalFormat = new DecimalFormat("#,##0");
        return decimalFormat.format(inputMoney);
    }
    public static String moneyFormatToWon(double inputMoney){
        DecimalFormat decimalFormat = new DecimalFormat("#,##0");
        // The fraction is rounded away using DecimalFormat's default half-even rounding, so 2.5
        // gives 2 and 3.5 gives 4.
        return decimalFormat.format(inputMoney);
    }
    public static String moneyFormatToWon(String inputMoney){
        // Long.valueOf throws NumberFormatException on empty text, commas or a decimal point.
        long tmp = Long.valueOf(inputMoney);
        DecimalFormat decimalFormat = new DecimalFormat("#,##0");

        return decimalFormat.format(tmp);
    }

    public static float CommaRemoveToFloat(String inputMoney) {
        float convertToFloat;

        // Empty text gives 0 instead of a parse exception.
        if(inputMoney.length() == 0){
            convertToFloat = 0;
        }else{
            String commaRemove = inputMoney.replace(",", "");   // ","  ->  ""
            convertToFloat = Float.parseFloat(commaRemove);
        }
        return convertToFloat;
    }
    public static int CommaRemoveToInt(String inputMoney) {
        int convertToInt;

        if(inputMoney.length() == 0){
            convertToInt = 0;
        }else{
            String commaRemove = inputMoney.replace(",", "");   // ","  ->  ""
            // Integer.parseInt throws NumberFormatException on "1,234.5" or on values outside the
            // int range.
            convertToInt = Integer.parseInt(commaRemove);
        }
        return convertToInt;
    }
    public static String CommaRemoveToString(String inputMoney) {
        String commaRemove = null;

        if(inputMoney.length() == 0){
            // Returning "0" lets moneyFormatToWon(String) parse the result.
            commaRemove = "0";
        }else{
            commaRemove = inputMoney.replace(",", "");   // ","  ->  ""
        }
        return commaRemove;
    }



}
