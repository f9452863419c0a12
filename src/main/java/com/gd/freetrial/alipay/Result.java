/*
 * Parses the semicolon-separated string from the pay call: each piece is matched by its key
 * prefix, and its value is the text between that key's "={" and the piece's last "}". A key that
 * never appears leaves its field null.
 */
package com.gd.freetrial.alipay;

/**
 * 支付宝支付结果：把 pay 返回的 resultStatus={9000};memo={...};result={...} 拆成三项。
 * resultStatus 9000 是成功，8000 是确认中。
 */
public class Result {

    public String resultStatus;
    public String memo;
    public String result;

    public Result(String rawResult) {
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
            // The second test is needed because "resultStatus" also starts with "result"; without
            // it the status piece would overwrite result.
            if (resultParam.startsWith("result")
                    && !resultParam.startsWith("resultStatus")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * key={value} 里花括号中的 value
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For "resultStatus={9000}" the prefix is 14 characters long, so the substring runs from
        // index 14 to the last brace, at index 18, and yields "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }
}
