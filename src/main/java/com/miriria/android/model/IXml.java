package com.miriria.android.model;

/**
 * Marks models fetched over HTTP (AbstractXml).
 */
public interface IXml {
}
