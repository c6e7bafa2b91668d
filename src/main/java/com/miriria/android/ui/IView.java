/*
 * Declares one init method that each implementing view provides for its setup.
 */
package com.miriria.android.ui;

public interface IView {

	public void init();

}
