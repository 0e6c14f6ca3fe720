// Stand-in for com.afollestad.material-dialogs:core (see MaterialDialog): the dialog's buttons.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
