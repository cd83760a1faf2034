package wordle.solver.unlimited.main;

/**
 * Pairs a letter string with its position in the word. It has no setters, so the values stay as
 * constructed.
 */
public class LetterHint {
    private int position;
    private String letter;

    public LetterHint(int position, String letter) {
        this.position = position;
        this.letter = letter;
    }

    public int getPosition() {
        return position;
    }

    public String getLetter() {
        return letter;
    }
}
