package com.miriria.android;

public final class R {

	
	public static final class styleable {
		public static final int[] wht = { 0x7f010000, 0x7f010001, 0x7f010002};
		//自定义属性：背景
		public static final int wht_background = 0;
		//自定义属性：图片
		public static final int wht_drawable = 1;
		//自定义属性：原因
		public static final int wht_reason = 2;
	}

	

	public static final class string {
		public static final int app_name = 0x7f050001;
		public static final int hello = 0x7f050000;
	}
	public static final class layout {
		public static final int main = 0x7f030000;
	}
	public static final class id {
		public static final int busy = 0x7f040001;
		public static final int no_reply = 0x7f040002;
		public static final int not_reachable = 0x7f040003;
		public static final int unconditional = 0x7f040000;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
	}
	public static final class attr {
		//自定义属性：背景
		public static final int background = 0x7f010000;
		//自定义属性：图片
		public static final int drawable = 0x7f010001;
		
		//自定义属性：原因
		public static final int reason = 0x7f010002;
	}
}
