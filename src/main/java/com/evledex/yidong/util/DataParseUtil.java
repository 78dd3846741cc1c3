package com.evledex.yidong.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * GET parameters.
 */
public class DataParseUtil {

    /**
     * Returns only the query part, "k1=v1&k2=v2", each value URL-encoded as UTF-8 (null becomes
     * empty). The caller appends it to baseUrl after "?" itself.
     */
    public static String appendParamsFans(String baseUrl, HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(encode(entry.getKey())).append('=').append(encode(value == null ? "" : value.toString()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
