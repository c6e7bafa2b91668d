package com.miriria.android.ui;

public class R {
    public static class styleable {
        public static int[] wht={0x7f010000,0x7f010001,0x7f010002};
        public static int wht_background=0;
	    public static int wht_drawable=1;
	    public static int wht_reason=2;
    }
}
