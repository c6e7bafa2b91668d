package com.privitor.ty.view;

import android.support.v4.app.Fragment;

/**
 * A blank page of the centre, standing for a sub-channel whose page is not built yet.
 */
public class subChannelFragment extends Fragment {
}
