/*
 * Maps slot numbers 1 to 27 to string resource ids that hold their "HH:mm" labels.
 * TimePlanListToDateList looks up a number with valueOf(int), reads the id with getLabel and
 * resolves it through a Context.
 */
package com.altalix.goodlawyer.activity.lawyer;

import com.altalix.goodlawyer.R;

public enum TimeValue {

	/**
	 * Constants are found through the explicit switch in valueOf, not by ordinal, so a new
	 * constant also needs its own case there.
	 */
	ONE(R.string.time_one), 
	TWO(R.string.time_two),
	THREE(R.string.time_three), 
	FOUR(R.string.time_four),
	FIVE(R.string.time_five),
	SIX(R.string.time_six),
	SEVEN(R.string.time_seven),
	EIGHT(R.string.time_eight),
	NINE(R.string.time_nine),
	TEN(R.string.time_ten),
	ELEVEN(R.string.time_eleven),
	TWELVE(R.string.time_twelve),
	THIRTEEN(R.string.time_thirteen),
	FORTEEN(R.string.time_forteen),
	FIFTEEN(R.string.time_fifteen),
	SIXTEEN(R.string.time_sixteen),
	SEVENTEEN(R.string.time_seventeen),
	EIGHTEEN(R.string.time_eighteen),
	NINETEEN(R.string.time_nineteen),
	TWENTY(R.string.time_twenty),
	TWENTYONE(R.string.time_twentyone),
	TWENTYTWO(R.string.time_twentytwo),
	TWENTYTHREE(R.string.time_twentythree),
	TWENTYFOUR(R.string.time_twentyfour),
	TWENTYFIVE(R.string.time_twentyfive),
	TWENTYSIX(R.string.time_twentysix),
	TWENTYSEVEN(R.string.time_twentyseven);
	
	/**
	 * Holds an R.string resource id, not the text; resolve it with Context.getString.
	 */
	private int label;

	TimeValue(int i){
		this.label = i;}
	
	/**
	 * Overloads the generated valueOf(String) with an int lookup. Case n returns the n-th
	 * constant, e.g. 1 gives ONE and 27 gives TWENTYSEVEN. Any value outside 1 to 27, such as 0 or
	 * 28, falls to default and returns null.
	 */
	public static TimeValue valueOf(int value){
		TimeValue retValue=null;
		
		switch(value){
		case 1:
			retValue=ONE;
			break;
		case 2:
			retValue=TWO;
			break;
		case 3:
			retValue=THREE;
			break;
		case 4:
			retValue=FOUR;
			break;
		case 5:
			retValue=FIVE;
			break;
		case 6:
			retValue=SIX;
			break;
		case 7:
			retValue=SEVEN;
			break;
		case 8:
			retValue=EIGHT;
			break;
		case 9:
			retValue=NINE;
			break;
		case 10:
			retValue=TEN;
			break;
		case 11:
			retValue=ELEVEN;
			break;
		case 12:
			retValue=TWELVE;
			break;
		case 13:
			retValue=THIRTEEN;
			break;
		case 14:
			retValue=FORTEEN;
			break;
		case 15:
			retValue=FIFTEEN;
			break;
		case 16:
			retValue=SIXTEEN;
			break;
		case 17:
			retValue=SEVENTEEN;
			break;
		case 18:
			retValue=EIGHTEEN;
			break;
		case 19:
			retValue=NINETEEN;
			break;
		case 20:
			retValue=TWENTY;
			break;
		case 21:
			retValue=TWENTYONE;
			break;
		case 22:
			retValue=TWENTYTWO;
			break;	
		case 23:
			retValue=TWENTYTHREE;
			break;	
		case 24:
			retValue=TWENTYFOUR;
			break;	
		case 25:
			retValue=TWENTYFIVE;
			break;
		case 26:
			retValue=TWENTYSIX;
			break;
		case 27:
			retValue=TWENTYSEVEN;
			break;
		default:
			break;
		}
		return retValue;
	}
	
	/**
	 * Returns the resource id chosen in the constructor.
	 */
	public int getLabel() {
		return this.label;
	}
}
