/*
 * Key listener that calls the subclass's onEnterPressed once per Enter or D-pad centre press, on
 * key-down only, consuming it; other keys pass through.
 */
package wordle.solver.unlimited;

import android.view.KeyEvent;
import android.view.View;

public abstract class EnterKeyListener implements View.OnKeyListener {

    protected abstract void onEnterPressed();

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN &&
           (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            onEnterPressed();
            return true;
        }
        return false;
    }
}
