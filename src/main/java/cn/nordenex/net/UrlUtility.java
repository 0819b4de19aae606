/*
 * Builds request URLs: combine joins two segments with exactly one slash, and format fills
 * MessageFormat placeholders with URL-encoded arguments.
 */
package cn.nordenex.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class UrlUtility {
    public static String combine(String url1, String url2) {
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return null;
        }

        // For example, combine("api", "/users") gives "api/users"; a null or empty part returns
        // null instead.
        if (!url1.endsWith("/")) {
            url1 += "/";
        }

        if (url2.startsWith("/")) {
            url2 = url2.substring(1);
        }

        return url1 + url2;
    }

    public static String format(String url, Object... params) {
        String[] formatParams = new String[params.length];

        try {
            for (int i = 0; i < formatParams.length; i++) {
                // Encoded as form data, so format("u/{0}", "a b") gives "u/a+b".
                formatParams[i] = URLEncoder.encode(params[i].toString(), "UTF-8");
            }
        } catch (UnsupportedEncodingException exp) {
            Logger.error("Unsupported encoding exception", exp);
        }

        return MessageFormat.format(url, (Object[]) formatParams);
    }
}
