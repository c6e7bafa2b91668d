/*
 * Contract that AbstractActivity implements: named shared parameters, widget lookup, getting and
 * setting the current widget, messages posted now or after a delay, clearing the cache, and
 * showing the exit alert.
 */
package com.miriria.android.activity;

import com.miriria.android.widget.IWidget;

import java.io.Serializable;

/**
 * Activity Interface.
 * 
 * 
 */
public interface IActivity {
	
    void setParameter(String name, Serializable object);

    Serializable getParameter(String name);

    void clearParameters();

    IWidget getWidget(Class<? extends IWidget> c);
    
    void setCurrentWidget(IWidget widget);
    
    IWidget getCurrentWidget();
    
    void sendMessage(int message);
    
    void sendMessage(int message, Object object, int arg1, int arg2);
    
    void sendMessage(int message, Object object);
    
    void sendMessageDelayed(int msg, int millis);

    void sendMessageDelayed(int msg, Object object, int millis);

    void clearCache();

    void showExitAlert();
}
