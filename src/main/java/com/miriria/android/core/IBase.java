package com.miriria.android.core;

/**
 * Marks the framework's core classes (AbstractActivity).
 */
public interface IBase {
}
