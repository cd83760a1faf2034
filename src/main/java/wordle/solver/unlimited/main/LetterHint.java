package wordle.solver.unlimited.main;

/**
 * Pairs a letter string with a count. It has no setters, so the values stay as constructed.
 */
public class LetterHint {
    private int count;
    private String letter;

    public LetterHint(int count, String letter) {
        this.count = count;
        this.letter = letter;
    }

    public int getCount() {
        return count;
    }

    public String getLetter() {
        return letter;
    }
}
