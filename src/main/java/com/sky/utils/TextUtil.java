package com.sky.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.sky.SkyApp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Text helpers for input fields and amounts.
 */
public class TextUtil {

    /**
     * The trimmed text of a TextView or EditText.
     */
    public static String getText(TextView textView) {
        // Trimmed so a field holding only spaces reads as empty and fails a notNull check.
        return textView.getText().toString().trim();
    }

    /**
     * True when the text is empty; then the message is shown, so the caller can stop there.
     */
    public static boolean notNull(String text, String message) {
        // TextUtils.isEmpty counts both null and "" as empty, but not "  ", so callers pass the
        // trimmed text from getText.
        if (TextUtils.isEmpty(text)) {
            SkyApp.getInstance().showToast(message);
            return true;
        }
        return false;
    }

    /**
     * Formats amounts without trailing zeros: 50.0 gives "50", 49.90 gives "49.9".
     */
    public static DecimalFormat formatInt() {
        // US symbols keep the dot as the decimal separator whatever the device locale. A new
        // instance per call keeps callers from sharing one, since DecimalFormat is not
        // thread-safe.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    }
}
