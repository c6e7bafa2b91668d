/*
 * NetListener whose result is delivered as the path of a saved file.
 */
package com.android.customtools.net;

public interface NetFileListener extends NetListener {
    public void onResult(String filePath);

}
