/*
 * Looks up the list, empty view, toolbar and add button of an IgnoreList in the given root view
 * and stores them in its fields.
 */
package wordle.solver.unlimited;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import word.solver.unlimited.R;

public class IgnoreList_ViewBinding implements Unbinder {
    public IgnoreList_ViewBinding(final IgnoreList target, View source) {
        // Each lookup is required: a missing id or a view of the wrong type throws with the named
        // field instead of leaving the field null.
        target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
        target.none = Utils.findRequiredView(source, android.R.id.empty, "field 'none'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.addButton = Utils.findRequiredViewAsType(source, R.id.add_ignore_button, "field 'addButton'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        // Bindings are kept for the lifetime of the activity.
    }
}
