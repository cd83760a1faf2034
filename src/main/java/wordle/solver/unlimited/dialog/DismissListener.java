/*
 * A shared no-op click listener for dialog buttons that only need to close the dialog, which
 * AlertDialog does itself after a click.
 */
package wordle.solver.unlimited.dialog;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE = new DismissListener();

    private DismissListener() {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
