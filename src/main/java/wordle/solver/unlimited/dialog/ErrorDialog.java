/*
 * Shows an error alert with a fixed title, the given message and an OK button. The message travels
 * in the fragment's arguments bundle under MESSAGE. The setArguments override copies it into a
 * field, and onCreateDialog reads that field.
 */
package wordle.solver.unlimited.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import word.solver.unlimited.R;

public class ErrorDialog extends DialogFragment {

    private static final String MESSAGE = "wordle.solver.unlimited.dialog.ErrorDialog.MESSAGE";

    private String message;

    public static ErrorDialog newInstance(String message) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle arguments = new Bundle();
        arguments.putString(MESSAGE, message);
        dialog.setArguments(arguments);

        return dialog;
    }

    /**
     * Resolves the string resource through the activity, then shows the dialog under the fragment
     * tag errorDialog.
     */
    public static ErrorDialog showWithResource(Activity activity, int message) {
        return showWithMessage(activity, activity.getString(message));
    }

    public static ErrorDialog showWithMessage(Activity activity, String message) {
        ErrorDialog dialog = newInstance(message);
        dialog.show(activity.getFragmentManager(), "errorDialog");

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, DismissListener.INSTANCE)
                .create();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // The message is read again on every setArguments call, so the field always matches the
        // bundle that was set last.
        this.message = args.getString(MESSAGE);
    }

}
