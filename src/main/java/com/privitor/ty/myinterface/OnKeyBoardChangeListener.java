package com.privitor.ty.myinterface;

/**
 * Told by InputLayout when the soft keyboard shows (true) or hides (false).
 */
public interface OnKeyBoardChangeListener {
	/**
	 * Implementations get only whether the keyboard shows, not its height.
	 */
	public void onKeyBoardChanged(boolean show);
}
