/*
 * Formats an amount to two decimals in the default locale, then trims trailing zeros: 12.50 gives
 * "12.5" and 3.00 gives "3".
 */
package com.altalix.goodlawyer.util;

public class MoneyUtils {
    
    public static String getMoneyString(float money) {
        String moneyStr = String.format("%.2f", money);
        int removeCnt = 0;
        while(removeCnt < 2 && moneyStr.endsWith("0")) {
            moneyStr = moneyStr.substring(0, moneyStr.length() - 1);
            removeCnt++;
        }
        // Some locales use a comma as the decimal separator, so either separator is stripped.
        if(moneyStr.endsWith(".") || moneyStr.endsWith(",")) {
            moneyStr = moneyStr.substring(0, moneyStr.length() - 1);
        }
        return moneyStr;
    }

}
