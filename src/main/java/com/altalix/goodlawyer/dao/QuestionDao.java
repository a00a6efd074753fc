/*
 * Reads the signed-in user's questions from the local SQLite question table. The constructor reads
 * the user id from the "loginInfo" preferences once, and every query filters customerUuid by that
 * id, so an instance created before login keeps querying with the fallback id. The queries split
 * questions into type "2" and all other types; passing 10 selects the other types. Results come
 * back through the BaseDao helpers.
 */
package com.altalix.goodlawyer.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.dao.pojo.QuestionStatus;
import com.altalix.goodlawyer.pub.Consts;

import java.util.ArrayList;
import java.util.List;

/**
 * @类功能描述      问题数据库操作对象
 */
public class QuestionDao extends BaseDao<Question> {

    /**
     * Set once in the constructor. When no "userId" preference exists, a fixed placeholder string
     * is stored, and it matches only rows whose customerUuid equals it.
     */
    private String userid;

    public QuestionDao(Context context) {
        super(context, Question.class);
        SharedPreferences loginPreference = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        this.userid = loginPreference.getString("userId", "____USER____NOT____LOGIN____");  //获取用户ID
    }

    /**
     * 查询对应用户问题的最后创建时间
     *
     * @param questionType 10  查询问题类型不为2的问题，否则查询问题类型为2的问题
     * @return
     * @throws Exception 方法   findMaxCreateTime
     */
    public String findMaxCreateTime(int questionType) throws Exception {
        Object createTime = null;
        Cursor cursor = null;
        try {

            String sql;
            // Only 10 selects types other than 2. Any other argument, such as 0 or 2, selects type
            // 2 itself, because the bound value is always "2".
            if (questionType == 10) {
                sql = "select max(createTime) from question where questionType <> ? and customerUuid = ?";
            } else {
                sql = "select max(createTime) from question where questionType = ? and customerUuid = ?";
            }

            SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
            cursor = database.rawQuery(sql, new String[]{"2", userid});
            // An aggregate query without grouping returns one row even when no question matches,
            // with a null max, so this move always lands on that row.
            cursor.moveToNext();
            createTime = getValueByType(cursor, String.class, 0);
            // A null result means no question matched; it is replaced by a fixed fallback
            // timestamp string so callers always get non-null text.
            if (createTime == null) {
                createTime = "0000-00-00 00:00:00";
            }
            return createTime.toString();
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 分页查询对应用户的问题，有新消息的在前，按更新时间倒序
     *
     * @return
     * @throws Exception 方法   getQuestionByType
     */
    public List<Question> getQuestionByType(int firstResult, int showSize, int questionType) throws Exception {
        String sql;
        if (questionType == 10) {
            // The limit takes offset then count: firstResult 20 and showSize 10 return the 21st to
            // 30th rows. Questions are sorted by hasMessage first and, within each group, most
            // recently updated first.
            sql = "select * from Question where questionType <> ? and customerUuid = ? order by hasMessage desc,updateTime desc limit ?,?";
        } else {
            sql = "select * from Question where questionType = ? and customerUuid = ? order by hasMessage desc,updateTime desc limit ?,?";
        }
        List<Question> questionList = getScrollDataBySql(sql, new String[]{"2", userid, firstResult + "", showSize + ""});
        return questionList;
    }

    /**
     * 获取用户还未关闭的问题id列表
     *
     * @return
     * @throws Exception 方法   getQuestionIdsNotClosed
     */
    public List<String> getQuestionIdsNotClosed() throws Exception {
        // The status limit is concatenated into the SQL rather than bound. With CLOSED at 5, codes
        // 0 to 4 count as not closed, while 5, 6 and 10 are left out.
        String sql = "select * from Question where customerUuid = ?" + " and status < " + QuestionStatus.CLOSED.getValue();
        List<Question> questionList = getScrollDataBySql(sql, new String[]{userid});
        List<String> idList = new ArrayList<String>();
        for (Question question : questionList) {
            idList.add(question.getUuid());
        }
        return idList;
    }

    /**
     * 查询是否存在未读消息
     *
     * @return
     * @throws Exception 方法   hasMessageNotRead
     */
    public boolean hasMessageNotRead() throws Exception {
        boolean hasMessage = false;
        // Only the row with the highest hasMessage is fetched. The result is true when that row's
        // flag equals the new-message constant, and false when the user has no questions.
        String sql = "select * from Question where customerUuid = ? order by hasMessage desc limit 1";
        List<Question> questionList = getScrollDataBySql(sql, new String[]{userid});
        if (questionList != null && questionList.size() > 0 && questionList.get(0).getHasMessage().intValue() == Consts.QUESTION_HAVE_NEW_MESSAGE.intValue()) {
            hasMessage = true;
        }
        return hasMessage;
    }
}
