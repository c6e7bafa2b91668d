/*
 * Base for IMethod implementations; it declares nothing, so subclasses supply every method.
 */
package com.miriria.android.model;

abstract public class abstractMethod implements IMethod {

}
