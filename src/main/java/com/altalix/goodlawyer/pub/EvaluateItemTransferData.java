/*
 * Holds one evaluation entry: a star count, text, date, and the evaluator's name, gender and age.
 * The constructor sets all six values together, and getters and setters then read or replace them
 * one at a time, with no checks.
 */
package com.altalix.goodlawyer.pub;

import java.util.Date;

public class EvaluateItemTransferData {
	
	private int mStar;
	private String mEvaluateContent;
	private String mEvaluateUserName;
	private String mGender;
	private int age;
	/**
	 * The date comes third, between content and user name, which differs from the field order, so
	 * positional callers must pass it there.
	 */
	public EvaluateItemTransferData(int mStar, String mEvaluateContent,Date mEvaluateDate,
			String mEvaluateUserName, String mGender, int age) {
		this.mStar = mStar;
		this.mEvaluateContent = mEvaluateContent;
		this.mEvaluateDate = mEvaluateDate;
		this.mEvaluateUserName = mEvaluateUserName;
		this.mGender = mGender;
		this.age = age;
	}
	public int getmStar() {
		return mStar;
	}
	public void setmStar(int mStar) {
		this.mStar = mStar;
	}
	public String getmEvaluateContent() {
		return mEvaluateContent;
	}
	public void setmEvaluateContent(String mEvaluateContent) {
		this.mEvaluateContent = mEvaluateContent;
	}
	public Date getmEvaluateDate() {
		return mEvaluateDate;
	}
	public void setmEvaluateDate(Date mEvaluateDate) {
		this.mEvaluateDate = mEvaluateDate;
	}
	public String getmEvaluateUserName() {
		return mEvaluateUserName;
	}
	public void setmEvaluateUserName(String mEvaluateUserName) {
		this.mEvaluateUserName = mEvaluateUserName;
	}
	public String getmGender() {
		return mGender;
	}
	public void setmGender(String mGender) {
		this.mGender = mGender;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	/**
	 * This field is declared after the methods but is still an ordinary instance field that the
	 * constructor and the date accessors use; it stays null until assigned.
	 */
	private Date mEvaluateDate;
	
}
