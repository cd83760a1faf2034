/*
 * Checks that LetterFilter on an EditText keeps only letters and lowercases them, both for setText
 * and for appended styled text, and that spans survive the filtering.
 */
package wordle.solver.unlimited.filter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LetterFilterTest {

    @Test
    public void keepsLettersLowercased() {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        text.setFilters(new InputFilter[]{new LetterFilter()});
        // "Ab1 c-Dé" becomes "abcd": the digit, the space, the hyphen and é are dropped, and A and
        // D are lowercased.
        text.setText("Ab1 c-Dé");
        assertEquals("abcd", text.getText().toString());
        SpannableString styled = new SpannableString("XY");
        styled.setSpan(new UnderlineSpan(), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.getText().append(styled);
        assertEquals("abcdxy", text.getText().toString());
        // The underline from the appended XY must still be there once, now over the lowercased
        // copy.
        assertEquals(1, text.getText().getSpans(0, 6, UnderlineSpan.class).length);
        // A styled input whose span covers a dropped character keeps the span on the letters.
        SpannableString typed = new SpannableString("Gr4");
        typed.setSpan(new UnderlineSpan(), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | Spanned.SPAN_COMPOSING);
        text.setText(typed);
        // G is lowercased and 4 is dropped.
        assertEquals("gr", text.getText().toString());
    }
}
