/*
 * Fills PersonalWordList's toolbar and three button fields by looking each one up by id in the
 * given root view; a lookup fails with an exception when the view is missing or of another type.
 * unbind does nothing, so the fields keep their references.
 */
package wordle.solver.unlimited;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import word.solver.unlimited.R;

public class PersonalWordList_ViewBinding implements Unbinder {
  public PersonalWordList_ViewBinding(PersonalWordList target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.importButton = Utils.findRequiredViewAsType(source, R.id.import_button, "field 'importButton'", Button.class);
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.clear_button, "field 'clearButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_import, "field 'cancelButton'", Button.class);
  }

  @Override
  public void unbind() {}
}
