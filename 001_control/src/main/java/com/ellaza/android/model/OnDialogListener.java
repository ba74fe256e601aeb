package com.ellaza.android.model;

/**
 * Listens to the buttons of a dialog that showDialog opens.
 */
public interface OnDialogListener {
}
