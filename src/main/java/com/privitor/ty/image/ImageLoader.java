/*
 * Holds one static AsyncImageLoader instance, shared by every caller and created when the class
 * loads.
 */
package com.privitor.ty.image;

public class ImageLoader {
	public static AsyncImageLoader loader = new AsyncImageLoader();	//异步加载图片
}
