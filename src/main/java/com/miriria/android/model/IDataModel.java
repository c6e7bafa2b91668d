/*
 * Declares a named data model whose name can be read and replaced.
 */
package com.miriria.android.model;

public interface IDataModel {
	public String getName();

	public void setName(String name);
}
