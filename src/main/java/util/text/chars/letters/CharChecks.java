package util.text.chars.letters;

/**
 * Letter tests for the solver's word lists, which hold only the ASCII letters 'a' to 'z'.
 */
public final class CharChecks {

    private CharChecks() {
    }

    public static boolean isLowerLetter(char c) {
        return c >= 'a' && c <= 'z';
    }

    public static boolean isUpperLetter(char c) {
        return c >= 'A' && c <= 'Z';
    }
}
