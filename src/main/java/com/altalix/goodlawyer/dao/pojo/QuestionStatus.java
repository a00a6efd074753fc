/*
 * Lists the states of a question, each tied to the integer code stored in Question.status and to a
 * display label set in the constructor. getQuestionStatus maps a stored code back to its constant,
 * and toString returns the label. QuestionDao compares codes numerically against CLOSED's value,
 * so renumbering changes which questions it treats as not closed.
 */
package com.altalix.goodlawyer.dao.pojo;

/**
 * @类功能描述      问题状态类型
 */
public enum QuestionStatus {

    /**
     * 未回答
     */
    NOT_START(0),

    /**
     * 对话中
     */
    START(1),

    /**
     * 用户主动关闭
     */
    USER_CLOSE(2),

    /**
     * 过期关闭
     */
    OVERTIME_CLOSE(3),

    /**
     * 律师主动关闭
     */
    LAWYER_CLOSE(4),

    /**
     * 已评价
     */
    CLOSED(5),

    /**
     * 退单关闭
     */
    DRAWBACK_CLOSE(6),
    /**
     * 只读状态的问题
     */
    READ_ONLY(10);

    public static QuestionStatus getQuestionStatus(int value) {
        QuestionStatus type = null;
        // A code with no case, such as 7 or -1, leaves type null, so callers must handle a null
        // result.
        switch (value) {
            case 0:
                type = NOT_START;
                break;
            case 1:
                type = START;
                break;
            case 2:
                type = USER_CLOSE;
                break;
            case 3:
                type = OVERTIME_CLOSE;
                break;
            case 4:
                type = LAWYER_CLOSE;
                break;
            case 5:
                type = CLOSED;
                break;
            case 6:
                type = DRAWBACK_CLOSE;
                break;
            case 10:
                type = READ_ONLY;
                break;
        }
        return type;
    }

    private int value;
    private String name ;

    private QuestionStatus(int value) {
        this.value = value;
        // The label is chosen from the code, not the constant. Codes 2, 3 and 4 share one label,
        // so toString cannot tell those three states apart.
        switch (value) {
            case 0:
                name = "未回答";
                break;
            case 1:
                name = "对话中";
                break;
            case 2:
                name = "未评价";
                break;
            case 3:
                name = "未评价";
                break;
            case 4:
                name = "未评价";
                break;
            case 5:
                name = "已评价";
                break;
            case 6:
                name = "已取消";
                break;
            case 10:
                name = "只读";
                break;
        }

    }

    /**
     * Overrides the enum default, so string concatenation and logging show the label; name() still
     * returns the constant identifier.
     */
    public String toString(){
        return name;
    }

    public int getValue() {
        return value;
    }

}
