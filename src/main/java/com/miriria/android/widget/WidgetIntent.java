package com.miriria.android.widget;

import java.io.Serializable;

/**
 * Parameters handed to a widget's show() or, through AbstractActivityGroup, to a started activity;
 * callers subclass it to carry their values.
 */
public class WidgetIntent implements Serializable {
	/**
	 * The ID is kept fixed so that a WidgetIntent serialized into a Bundle still reads back after
	 * the class changes.
	 */
	private static final long serialVersionUID = 1L;
}
