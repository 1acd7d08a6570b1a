package com.evterel.component.result;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}";
 * resultStatus "9000" means paid.
 */
public class PayResult {

    public String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
            }
        }
    }
}
