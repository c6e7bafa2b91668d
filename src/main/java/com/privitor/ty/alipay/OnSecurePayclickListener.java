/*
 * Single-method callback that receives one boolean flag on a button click.
 */
package com.privitor.ty.alipay;

public interface OnSecurePayclickListener 
{
	public void OnSecurePayButtonClick(boolean b);
}
