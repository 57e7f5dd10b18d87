package gov.va.mobilehealth.movecoachmobile.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

public class EditTextUtils {

    /**
     * The number of servings typed in a field. An empty field, or text that is not a number such
     * as a lone ".", counts as one serving.
     */
    public static float servingsIn(EditText field) {
        return parseFloatOr(field.getText().toString(), 1.0f);
    }

    /**
     * The number in text, or fallback when the text is not one, such as "" or a lone ".".
     */
    public static float parseFloatOr(String text, float fallback) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int parseIntOr(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Refuses any edit whose resulting text would have more than digitsBeforeDecimal digits before
     * the point or more than digitsAfterDecimal after it. With 0 digits after, no '.' is allowed,
     * so the text always parses as an integer. A '.' needs a digit before it, so a lone "." (which
     * does not parse as a number) is refused. Empty text is allowed.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {

        private final Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
            String regex = "\\d{0," + digitsBeforeDecimal + "}";
            if (digitsAfterDecimal > 0) {
                regex += "((?<=\\d)\\.\\d{0," + digitsAfterDecimal + "})?";
            }
            mPattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            if (mPattern.matcher(result).matches()) {
                return null;
            }
            // Keeping the replaced part of dest refuses insertions and deletions alike.
            return dest.subSequence(dstart, dend);
        }
    }
}
