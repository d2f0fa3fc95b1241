// A small working replacement for Anko's indeterminateProgressDialog (org.jetbrains.anko),
// written for this project because no registry here serves Anko.
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context

/**
 * Creates, shows and returns an indeterminate ProgressDialog with the given message and title;
 * init, if given, runs on the dialog before it is shown.
 */
@Suppress("DEPRECATION")
fun Context.indeterminateProgressDialog(
    message: CharSequence? = null,
    title: CharSequence? = null,
    init: (ProgressDialog.() -> Unit)? = null
): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = true
    if (message != null) dialog.setMessage(message)
    if (title != null) dialog.setTitle(title)
    if (init != null) dialog.init()
    dialog.show()
    return dialog
}
