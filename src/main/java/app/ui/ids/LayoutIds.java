/*
 * Re-exposes two layout resource ids from R.layout as public int constants.
 */
package app.ui.ids;

public final class LayoutIds {
    public static final int rateDialogLayoutId = R.layout.rate_dialog_layout;
    public static final int feedbackDialogLayoutId = R.layout.feedback_dialog_layout;
}
