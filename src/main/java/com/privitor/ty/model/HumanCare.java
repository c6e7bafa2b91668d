/*
 * Holds three strings read from an XML node and persists them to the HUMANCARE preferences file
 * each time a parse finishes.
 */
package com.privitor.ty.model;

import android.content.SharedPreferences;

import com.privitor.ty.App;
import com.privitor.ty.tool.YXBUtils;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HumanCare implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String pictUrl;
	public String invalidData;
	public String currentData;
	
	/**
	 * Ignores this instance: builds a fresh HumanCare from child nodes matched by name
	 * case-insensitively, leaves any absent field null, then commits all three values to
	 * SharedPreferences before returning the new object.
	 */
	public HumanCare getDataFromNode(Node node)
	{
		HumanCare mHumanCare = new HumanCare();
		NodeList humanCareParamList = node.getChildNodes();
    	for(int humanCareParamListIdx = 0;humanCareParamListIdx < humanCareParamList.getLength(); humanCareParamListIdx++)
    	{
    		Node paramNode = humanCareParamList.item(humanCareParamListIdx);
    		if(paramNode.getNodeName().equalsIgnoreCase("pictUrl"))
    		{
    			mHumanCare.pictUrl = YXBUtils.getNodeValue(paramNode);
    			continue;
    		}
    		
    		if(paramNode.getNodeName().equalsIgnoreCase("invalidData"))
    		{
    			mHumanCare.invalidData = YXBUtils.getNodeValue(paramNode);
    			continue;
    		} 
    		
    		if(paramNode.getNodeName().equalsIgnoreCase("currentData"))
    		{
    			mHumanCare.currentData = YXBUtils.getNodeValue(paramNode);
    			continue;
    		} 
    	}
    	
    	// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the values are stored when this
    	// method returns.
    	SharedPreferences preference = App.getInstance().getSharedPreferences("HUMANCARE", 0);
        SharedPreferences.Editor mEditor = preference.edit();
        mEditor.putString("pictUrl", mHumanCare.pictUrl);
        mEditor.putString("invalidData", mHumanCare.invalidData);
        mEditor.putString("currentData", mHumanCare.currentData);
        mEditor.commit();
    	
		return mHumanCare;
	}
}
