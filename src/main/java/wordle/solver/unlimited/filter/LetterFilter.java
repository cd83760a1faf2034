/*
 * An input filter that reduces typed or pasted text to lowercase letters: uppercase letters are
 * lowered and every other character is dropped. Returning null tells Android to accept the
 * inserted text unchanged, which happens when every inserted character is already lowercase.
 */
package wordle.solver.unlimited.filter;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import util.text.chars.letters.CharChecks;

public class LetterFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // The first character that is not lowercase triggers a rebuild of the whole inserted
        // range. Example: inserting "Ab1" yields "ab".
        for (int i = start; i < end; i++) {
            if (!Character.isLowerCase(source.charAt(i))) {
                char[] array = new char[end - start];
                TextUtils.getChars(source, start, end, array, 0);
                StringBuffer buffer = new StringBuffer();

                // Keep lowercase letters, lowercase uppercase ones and drop everything else
                for (Character character : array) {
                    if (CharChecks.isLowerLetter(character)) {
                        buffer.append(character);
                    } else if (CharChecks.isUpperLetter(character)) {
                        buffer.append(Character.toLowerCase(character));
                    }
                }

                // When the input is Spanned, its spans are copied onto the result, over the
                // result's length starting at start.
                if (source instanceof Spanned) {
                    SpannableString result = new SpannableString(buffer.toString());
                    TextUtils.copySpansFrom((Spanned) source, start, start + result.length(), null, result, 0);

                    return result;
                } else {
                    return buffer.toString();
                }
            }
        }

        return null;
    }

}
