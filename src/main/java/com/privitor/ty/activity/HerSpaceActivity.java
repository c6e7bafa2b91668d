package com.privitor.ty.activity;

import android.app.Activity;

/**
 * Placeholder for the anchor's space (J16), which its own branch writes; replaced on merge.
 */
public class HerSpaceActivity extends Activity {
}
