/*
 * Assigns the toolbar field of Preferences from the source view's R.id.toolbar, failing if it is
 * missing or of another type; unbind leaves it set.
 */
package wordle.solver.unlimited.settings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import word.solver.unlimited.R;

public class Preferences_ViewBinding implements Unbinder {
  public Preferences_ViewBinding(Preferences target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {}
}
