/*
 * Carries an anchor's profile as nine strings and fills it from an XML node. getPersonalInfoData
 * writes each recognised child into this object's own fields, then returns a separate copy built
 * from them. A field missing from the XML therefore keeps whatever this object held before, which
 * on a fresh instance is the constructor default.
 */
package com.privitor.ty.model;

import com.privitor.ty.tool.YXBUtils;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PersonalInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String anchorId;
	public String nickname;
	public String bloodType;
	public String constellation;
	public String birthday;
	public String sex;
	public String city;
	public String announcement;
	public String FansCount;

	/**
	 * Defaults are empty strings except sex, which starts as "0".
	 */
	public PersonalInfo() {
		anchorId="";
		nickname="";
		bloodType="";
		constellation="";
		birthday="";
		sex="0";
		city="";
		announcement="";
		FansCount="";
	}

	public PersonalInfo(String anchorId, String nickname, String bloodType,
			String constellation, String birthday, String sex, String city,
			String announcement, String fansCount) {
		super();
		this.anchorId = anchorId;
		this.nickname = nickname;
		this.bloodType = bloodType;
		this.constellation = constellation;
		this.birthday = birthday;
		this.sex = sex;
		this.city = city;
		this.announcement = announcement;
		FansCount = fansCount;
	}

	/**
	 * Renders all nine fields in declaration order.
	 */
	@Override
	public String toString() {
		return "PersonalInfo [anchorId=" + anchorId + ", nickname=" + nickname
				+ ", bloodType=" + bloodType + ", constellation="
				+ constellation + ", birthday=" + birthday + ", sex=" + sex
				+ ", city=" + city + ", announcement=" + announcement
				+ ", FansCount=" + FansCount + "]";
	}

	/**
	 * Child names match case-insensitively and the first matching branch wins; unrecognised
	 * elements are skipped.
	 */
	public PersonalInfo getPersonalInfoData(Node node) {
		NodeList PersonalInfoList = node.getChildNodes();
		int length = PersonalInfoList.getLength();
		for (int i = 0; i < length; i++) {
			Node paramNode = PersonalInfoList.item(i);
			String nodename = paramNode.getNodeName();
			if ("#text".equals(nodename) || ("#comment".equals(nodename))) {
				continue;
			}
			
			if (paramNode.getNodeName().equalsIgnoreCase("anchorId")) {
				this.anchorId = YXBUtils.getNodeValue(paramNode);
				continue;
			} else if (paramNode.getNodeName().equalsIgnoreCase("nikeName")) {
				this.nickname = YXBUtils.getNodeValue(paramNode);
				continue;
			} else if (paramNode.getNodeName().equalsIgnoreCase("bloodType")) {
				this.bloodType = YXBUtils.getNodeValue(paramNode);
				continue;
			} else if (paramNode.getNodeName().equalsIgnoreCase(
					"constellation")) {
				this.constellation = YXBUtils.getNodeValue(paramNode);
				continue;
			} else if (paramNode.getNodeName().equalsIgnoreCase("birthday")) {
				this.birthday = YXBUtils.getNodeValue(paramNode);
				continue;
			} else if (paramNode.getNodeName().equalsIgnoreCase("sex")) {
				this.sex = YXBUtils.getNodeValue(paramNode);
				continue;
			} else if (paramNode.getNodeName().equalsIgnoreCase("city")) {
				this.city = YXBUtils.getNodeValue(paramNode);
				continue;
			} else if (paramNode.getNodeName().equalsIgnoreCase(
					"announcement")) {
				this.announcement = YXBUtils.getNodeValue(paramNode);
				continue;
			} else if (paramNode.getNodeName().equalsIgnoreCase(
					"FansCount")) {
				this.FansCount = YXBUtils.getNodeValue(paramNode);
			}
		}

		// Afterwards the returned copy and this object hold the same strings, but each has its own
		// fields, so reassigning one does not change the other.
		return new PersonalInfo(anchorId, nickname, bloodType, constellation,
				birthday, sex, city, announcement, FansCount);
	}

}
