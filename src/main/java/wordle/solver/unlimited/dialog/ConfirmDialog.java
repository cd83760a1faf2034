/*
 * Base for yes/no confirmation dialogs. Subclasses supply the title, the message and the action to
 * run, and may override the button labels, which default to the yes and no strings.
 */
package wordle.solver.unlimited.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import word.solver.unlimited.R;

public abstract class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {

    protected abstract String getMessage();

    protected abstract void onConfirmed();

    protected int getNegativeButtonText() {
        return R.string.button_no;
    }

    protected int getPositiveButtonText() {
        return R.string.button_yes;
    }

    protected abstract int getTitle();

    /**
     * Only the positive button is wired to this listener, so any call here means the user
     * confirmed; the negative button uses the no-op DismissListener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        onConfirmed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setMessage(getMessage())
                .setPositiveButton(getPositiveButtonText(), this)
                .setNegativeButton(getNegativeButtonText(), DismissListener.INSTANCE)
                .create();
    }

}
