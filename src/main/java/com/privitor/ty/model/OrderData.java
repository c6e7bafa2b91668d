package com.privitor.ty.model;

import java.io.Serializable;

/**
 * A subscription order as the telecom service reports it.
 */
public class OrderData implements Serializable {
	/**
	 * A fixed serial id keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 1L;
}
