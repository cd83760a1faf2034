/*
 * Shows an alert with a title and message supplied by the caller and a single OK button.
 * newInstance stores both strings in the arguments bundle, and the setArguments override copies
 * them back into the fields that onCreateDialog reads.
 */
package wordle.solver.unlimited.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import word.solver.unlimited.R;

public class InformationDialog extends DialogFragment {

    private static final String TITLE = "wordle.solver.unlimited.dialog.InformationDialog.TITLE";
    private static final String MESSAGE = "wordle.solver.unlimited.dialog.InformationDialog.MESSAGE";

    private String title;
    private String message;

    public static InformationDialog newInstance(String title, String message) {
        InformationDialog dialog = new InformationDialog();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE, title);
        arguments.putString(MESSAGE, message);
        dialog.setArguments(arguments);

        return dialog;
    }

    /**
     * Creates the dialog and shows it through the activity's fragment manager under the tag
     * informationDialog. It returns the dialog so the caller keeps a handle to it.
     */
    public static InformationDialog show(Activity activity, String title, String message) {
        InformationDialog dialog = newInstance(title, message);
        dialog.show(activity.getFragmentManager(), "informationDialog");

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, DismissListener.INSTANCE)
                .create();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Both fields are refreshed on every setArguments call, so they always match the bundle
        // that was set last.
        this.title = args.getString(TITLE);
        this.message = args.getString(MESSAGE);
    }

}
