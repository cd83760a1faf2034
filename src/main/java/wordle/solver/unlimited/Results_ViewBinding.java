/*
 * Fills Results' listView, toolbar and empty-view fields from the given root view by id, failing
 * with an exception when one is missing or of another type; unbind leaves them set.
 */
package wordle.solver.unlimited;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import word.solver.unlimited.R;

public class Results_ViewBinding implements Unbinder {
  public Results_ViewBinding(Results target, View source) {
    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.none = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'none'", TextView.class);
  }

  @Override
  public void unbind() {}
}
