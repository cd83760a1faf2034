/*
 * Re-exposes two string resource ids from R.string as public int constants.
 */
package app.ui.ids;

public final class StringIds {

    public static final int rateDialogTitleId = R.string.rate_dialog_title;
    public static final int rateDialogMessageId = R.string.rate_dialog_text;
}
