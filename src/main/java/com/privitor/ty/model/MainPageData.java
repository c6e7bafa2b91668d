/*
 * Holds the sections of a main-page XML response and doubles as the list adapter for its channel
 * list. getMainPageDataFromXML parses the string with DOM and routes each top-level element by tag
 * name, case-insensitively, to the parser of the matching section; login, resource and charge data
 * all land in mLoginData. The channel list it fills is what getCount, getItem, getItemId and
 * getView read, so the adapter reflects the last parse.
 */
package com.privitor.ty.model;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitor.ty.App;
import com.privitor.ty.R;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainPageData extends BaseAdapter implements Serializable
{

	private static final long serialVersionUID = 1L;
	protected LoginData mLoginData;// 登陆数据
	public UserData mUserData;// 个人数据
	protected UpdateData mUpdateData;// 客户端升级数据
	public HumanCare humanCare;//icon	
	protected ArrayList<ChannelData> mChannelList;// 频道列表

	/**
	 * Every section starts as an empty object so parsing can call into it directly.
	 */
	public MainPageData()
	{
		mLoginData = new LoginData();
		mUserData = new UserData();
		mUpdateData = new UpdateData();
		humanCare = new HumanCare();
		mChannelList = new ArrayList<ChannelData>();
	}

	public void initData()
	{
		mChannelList.clear();
	}

	public UpdateData getUpdateData()
	{
		return mUpdateData;
	}

	public LoginData getLoginData()
	{
		return mLoginData;
	}

	public UserData getmUserData()
	{
		return mUserData;
	}

	protected boolean getUserDataFromNode(Node node)
	{
		return true;
	}

	/**
	 * Appends one ChannelData per child named channel, in any letter case, and skips other
	 * children; entries accumulate unless initData ran first. Always returns true.
	 */
	protected boolean getChannelDataFromNode(Node node)
	{
		NodeList list = node.getChildNodes();
		ChannelData data;
		Node channelNode;
		for (int listIdx = 0; listIdx < list.getLength(); listIdx++)
		{
			channelNode = list.item(listIdx);
			if (channelNode.getNodeName().equalsIgnoreCase("channel"))
			{
				data = new ChannelData();
				data.getDataFromNode(channelNode);
				mChannelList.add(data);
			}
		}

		return true;
	}

	/**
	 * Clears the channels first, so each call replaces them; other sections are parsed into the
	 * existing objects. Returns true when the XML parsed; parse errors are only printed.
	 */
	public boolean getMainPageDataFromXML(String xml)
	{
		initData();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
			Document dom = builder.parse(bais);

			Element root = dom.getDocumentElement();
			NodeList list = root.getChildNodes();
			Node node;

			int size = list.getLength();
			Log.i("MainPageData", "getMainPageDataFromXML NodeSize =" + size);

			for (int i = 0; i < size; i++)
			{
				node = list.item(i);
				String tagName = node.getNodeName();

				// Whitespace and comment nodes between elements carry these DOM names and hold no
				// section.
				if ("#text".equals(tagName) || ("#comment".equals(tagName)))
				{
					continue;
				}

				if (tagName.equalsIgnoreCase("loginInfo"))// 获取登录信息
				{
					mLoginData.getLoginInfoFromNode(node);
				} else if (tagName.equalsIgnoreCase("resource"))// 获取资源列表信息
				{
					mLoginData.getResourceInfoFromNode(node);
				} else if (tagName.equalsIgnoreCase("charge"))// 获取计费资源信息
				{
					mLoginData.getChargeInfoFromNode(node);
				}else if (tagName.equalsIgnoreCase("initPage"))//获取icon信息
				{
					// The HumanCare and UserData parsers return objects, so these two fields are
					// reassigned, while the other sections are filled in place.
					humanCare =humanCare.getDataFromNode(node);
				} else if (tagName.equalsIgnoreCase("updateInfor"))// 获取升级信息
				{
					mUpdateData.getDataFromNode(node);
				} else if (tagName.equalsIgnoreCase("userInfor"))// 获取客户信息
				{
					mUserData=mUserData.getDataFromNode(node);
				} else if (tagName.equalsIgnoreCase("channelList"))// 获取频道列表信息
				{
					getChannelDataFromNode(node);
				}
			}
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}
	
	
	public ArrayList<ChannelData> getChannelList()
	{
		return mChannelList;
	}

	public int getCount()
	{
		return this.mChannelList.size();
	}

	public Object getItem(int position)
	{
		// Positions at or past the end yield null.
		return (position >= mChannelList.size() ? null : mChannelList
				.get(position));
	}

	/**
	 * Reads the channel id string as a number: "42" gives 42, while a non-numeric id prints the
	 * exception and gives 0.
	 */
	public long getItemId(int position)
	{
		long ChannelId = 0;
		try
		{
			ChannelId = Long.parseLong(mChannelList.get(position)
					.getChannelId());
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		return ChannelId;
	}

	/**
	 * Icons indexed by ChannelData.getIconIndex(), seven entries covering indices 0 to 6.
	 */
	int[] mChannelIcon =
	{ R.drawable.ico_home, R.drawable.ico_mic, R.drawable.ico_setting,
			R.drawable.ico_attention, R.drawable.ico_charts,
			R.drawable.ico_shake, R.drawable.ico_shelf };

	/**
	 * Inflates a new row on every call without reusing convertView, and returns null for positions
	 * past the list.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;

		if (position >= mChannelList.size())
			return null;

		view = LayoutInflater.from(App.getInstance()).inflate(
				R.layout.channellist_item, null);

		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_main_icon);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_main_name);

		int iconRes = 0;
		// An icon index of 7 or more leaves iconRes at 0, so no drawable from the table is set.
		if (mChannelList.get(position).getIconIndex() < mChannelIcon.length)
		{
			iconRes = mChannelIcon[mChannelList.get(position).getIconIndex()];
		}
		iv_icon.setImageResource(iconRes);
		tv_name.setText(mChannelList.get(position).getChannelName());

		return view;
	}

}
