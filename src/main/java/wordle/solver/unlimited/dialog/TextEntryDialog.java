/*
 * Base for dialogs that ask for one line of text. Subclasses supply the title, a description,
 * optional input filters and a callback for the entered text. onCreateDialog inflates the entry
 * layout and wires OK to onClick, which reads the EditText back from the shown dialog and passes
 * its text on. Pressing Enter clicks OK, so both paths reach onTextEntered the same way.
 */
package wordle.solver.unlimited.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import word.solver.unlimited.R;

import wordle.solver.unlimited.EnterKeyListener;

public abstract class TextEntryDialog extends DialogFragment implements DialogInterface.OnClickListener {

    protected abstract int getTitle();

    protected abstract String getDescription();

    protected abstract InputFilter[] getInputFilters();

    protected abstract void onTextEntered(String result);

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The view is looked up through getDialog() because this listener keeps no reference to
        // the inflated layout.
        EditText textEntry = getDialog().findViewById(R.id.text_entry);
        onTextEntered(textEntry.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_text_entry, null);
        EditText textEntry = dialogView.findViewById(R.id.text_entry);

        InputFilter[] filters = getInputFilters();
        // A null filter array leaves the EditText's default filters in place.
        if (filters != null) {
            textEntry.setFilters(filters);
        }

        TextView description = dialogView.findViewById(R.id.text_entry_desc);
        description.setText(getDescription());

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setView(dialogView)
                .setPositiveButton(R.string.button_ok, this)
                .setNegativeButton(R.string.button_cancel, DismissListener.INSTANCE)
                .create();

        textEntry.setOnKeyListener(new EnterKeyListener() {
            @Override
            protected void onEnterPressed() {
                // The button is fetched when the key arrives, not at build time, because
                // AlertDialog creates its buttons only once it is shown.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        });

        return alertDialog;
    }

}
