/*
 * Nine screen anchor points for a banner, each carrying its own name and an int code from 0 to 8
 * that the banner wrapper passes on.
 */
package com.garsario.adunion;

public enum JoyBannerAdPosition {
	POS_LEFT_TOP("POS_LEFT_TOP",0),
	POS_MID_TOP("POS_MID_TOP",1),
	POS_RIGHT_TOP("POS_RIGHT_TOP",2),
	POS_LEFT_MID("POS_LEFT_MID",3),
	POS_MID_MID("POS_MID_MID",4),
	POS_MID_RIGHT("POS_MID_RIGHT",5),
	POS_LEFT_BOTTOM("POS_LEFT_BOTTOM",6),
	POS_MID_BOTTOM("POS_MID_BOTTOM",7),
	POS_RIGHT_BOTTOM("POS_RIGHT_BOTTOM",8);
	
	private JoyBannerAdPosition(String _name,int _value){
		this.name=_name;
		this.value=_value;
	}
	
	
	 public String name; 
	 /**
	  * Codes follow declaration order, so each one equals the constant's ordinal(): POS_LEFT_TOP
	  * is 0 and POS_RIGHT_BOTTOM is 8.
	  */
	 public int value;
}
