/*
 * Lists three question kinds with their integer codes. getQuestionStatus maps a code back to its
 * constant and returns null for any other code, and toString gives the code as text, so PAY_PHONE
 * prints "2".
 */
package com.altalix.goodlawyer.dao.pojo;

/**
 * @类功能描述  问题类型
 */
public enum QuestionType {

    FREE_TEXT(0),

    PAY_TEXT(1),

    PAY_PHONE(2);

    private int value;

    private QuestionType(int value) {
        this.value = value;
    }

    public static QuestionType getQuestionStatus(int value) {
        QuestionType retValue = null;
        switch (value) {
            case 0:
                retValue = FREE_TEXT;
                break;
            case 1:
                retValue = PAY_TEXT;
                break;
            case 2:
                retValue = PAY_PHONE;
                break;
        }
        return retValue;
    }

    public int getValue() {
        return value;
    }

    public String toString(){
        return value + "";
    }
}
