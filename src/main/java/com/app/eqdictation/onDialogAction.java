/*
 * Callbacks through which a dialog reports cancel, discard or save.
 */
package com.app.eqdictation;

public interface onDialogAction
{
	public void onCancelled();
	public void onDiscarded();
	public void onSaved();
}
