package wordle.solver.unlimited.main.letters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import word.solver.unlimited.R;

import wordle.solver.unlimited.main.LetterHint;

/**
 * A RecyclerView adapter of {@link EditText} views, with different background color to represent
 * the current status.
 */
public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterViewHolder> {

    /**
     * Number of letter cells, and the range of indexes the getters read from letterViews.
     */
    private final int letterCount;

    private final Context context;

    /**
     * Filled only by LetterViewHolder in creation order. The getters assume a holder exists for
     * every position 0 to letterCount - 1, or get(i) throws.
     */
    private final ArrayList<EditText> letterViews;

    private final LetterStatus status;

    public LetterAdapter(Context context, int letterCount, LetterStatus status) {
        this.letterCount = letterCount;
        this.context = context;
        this.letterViews = new ArrayList<>();
        this.status = status;
    }

    /**
     * Return the input text as a String, where the empty strings are represented by question marks.
     */
    public String getWord() {
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < letterCount; i++) {
            String text = letterViews.get(i).getText().toString();
            // A blank cell becomes "?" so each cell still takes one place in the word. For
            // example, three cells "c", blank and "t" give "c?t".
            if (text.isEmpty()) {
                text = "?";
            }
            word.append(text);
        }
        return word.toString();
    }

    /**
     * Return a list of letters that the user has entered (and don't care about the spaces).
     * The letters are sorted according to their position in the word.
     */
    public ArrayList<LetterHint> getPositionedLetters() {
        ArrayList<LetterHint> letters = new ArrayList<>();
        for (int i = 0; i < letterCount; i++) {
            String text = letterViews.get(i).getText().toString();
            if (!text.isEmpty()) {
                // Column within a row of five cells. For example, index 7 gives position 2.
                int rowPosition = i % 5;
                letters.add(new LetterHint(rowPosition, text.toLowerCase()));
            }
        }
        return letters;
    }

    /**
     * Returns a list of the letters that the user has entered, in lower case.
     */
    public ArrayList<String> getFilledLetters() {
        ArrayList<String> letters = new ArrayList<>();
        for (int i = 0; i < letterCount; i++) {
            String text = letterViews.get(i).getText().toString();
            if (!text.isEmpty()) {
                letters.add(text.toLowerCase());
            }
        }
        return letters;
    }

    @Override
    public void onBindViewHolder(LetterViewHolder holder, int position) {
        // The background depends only on the adapter-wide status, so every cell in this adapter
        // looks the same whatever its position.
        switch (status) {
            case WRONG:
                holder.editText.setBackgroundResource(R.drawable.background_letter_wrong);
                break;
            case UNPLACED:
                holder.editText.setBackgroundResource(R.drawable.background_letter_unplaced);
                break;
            case CORRECT:
                holder.editText.setBackgroundResource(R.drawable.background_letter_correct);
                break;
        }
    }

    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_correct, parent, false);
        return new LetterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return letterCount;
    }

    /**
     * The status that a display of the letters represent.
     */
    public enum LetterStatus {
        WRONG,
        UNPLACED,
        CORRECT
    }

    class LetterViewHolder extends RecyclerView.ViewHolder {

        public final EditText editText;

        public LetterViewHolder(View view) {
            super(view);
            editText = view.findViewById(R.id.editTextLetter);
            // Holders register here only when created, not when rebound. The list index therefore
            // follows creation order.
            letterViews.add(editText);
        }
    }
}
