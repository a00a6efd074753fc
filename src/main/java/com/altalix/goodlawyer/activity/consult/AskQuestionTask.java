package com.altalix.goodlawyer.activity.consult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.dao.DialogueDao;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Dialogue;
import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.dao.pojo.QuestionStatus;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.FileUploadResponse;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionResponse;
import com.altalix.goodlawyer.pub.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 提出问题异步处理
 *
 */
public class AskQuestionTask extends AsyncTask<Object , Object, String> {

    /**
     * Only this code from the server counts as success. Any other code leaves the result null, and
     * that is reported as failure.
     */
    private static final String SUCCESS_CODE = "0";
    private BaseActivity context;
    private QuestionDao questionDao = null;
    private DialogueDao dialogueDao = null;
    private int chargeType;

    /**
     * The DAOs are created here on the calling thread and later used from doInBackground.
     */
    public AskQuestionTask(BaseActivity context,int chargeType) {
        this.context = context;
        this.questionDao = new QuestionDao(context);
        this.dialogueDao = new DialogueDao(context);
        this.chargeType = chargeType;
    }

    @Override
    protected String doInBackground(Object... params) {
        String retValue = null;
        // Expects at least three params: [0] an optional Bitmap, [1] the request, [2] the question
        // class string. Fewer returns null, which onPostExecute shows as a failure.
        if (params == null || params.length <= 2) {
            return retValue;
        }

        String imgPath = null;
        // The photo is uploaded only when params[0] is a Bitmap. If the upload throws, imgPath
        // stays null and the question is still created without an image.
        if (params[0] instanceof Bitmap) {
            Bitmap photo = (Bitmap)params[0];
            try {
                FileUploadResponse res = MsgSenderUtil.uploadImg(imgPath, photo, 1, context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString(
                        "userId", null));
                imgPath = res.getImgPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (params[1] instanceof AdvisoryCreateQuestionRequest && params[2] instanceof String) {

            AdvisoryCreateQuestionRequest request = (AdvisoryCreateQuestionRequest)params[1];
            if (imgPath != null) {
                // Only the copy sent to the server has "/" turned into "_", e.g. "a/b.jpg" becomes
                // "a_b.jpg". The local image dialogue below keeps the unmodified path.
                request.setImgPath(imgPath.replaceAll("/","_"));
            }
            MsgSenderUtil msgSender = new MsgSenderUtil();
            try {

                String ret = msgSender.sendDoPostSync("https://server.example/GoServer/advisory/createquestionpost/", request);
                AdvisoryCreateQuestionResponse response = (AdvisoryCreateQuestionResponse) JsonUtils.fromJson(
                        ret,
                        AdvisoryCreateQuestionResponse.class);
                if (SUCCESS_CODE.equals(response.getCode())) {

                    // The id is set before the local writes. A parse or DAO exception below is
                    // caught but the id is still returned, so the dialogue screen still opens.
                    retValue = response.getQuestionID();

                    // Server time arrives as "yyyyMMddHHmmss" and is stored as "yyyy-MM-dd
                    // HH:mm:ss". A time that does not fit makes parse throw and skips all local
                    // saves.
                    SimpleDateFormat sdfsrc = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                    SimpleDateFormat sdfdest = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    Date time = sdfsrc.parse(response.getTime());

                    Question question = new Question();
                    question.setCreateTime(sdfdest.format(time));
                    question.setLawyerUuid(request.getLawyerId());
                    question.setCustomerUuid(context.getUserInfo("userId", "____USER____NOT____LOGIN____"));
                    question.setQuestionClass((String) params[2]);
                    question.setStatus(QuestionStatus.NOT_START.getValue());
                    question.setUpdateTime(sdfdest.format(time));
                    question.setUuid(response.getQuestionID());
                    question.setQuestionType(request.getType() + "");
                    question.setNewestContent(request.getMessage());
                    // Integer.valueOf throws on a non-numeric count, which skips saving the
                    // question and its dialogues.
                    question.setRestTimes(Integer.valueOf(response.getCount()));

                    //保存
                    if (questionDao.find(response.getQuestionID()) != null) {
                        questionDao.update(question);
                    } else {
                        questionDao.save(question);
                    }

                    // Both entries are saved with speaker 0 and the server creation time. The text
                    // entry is built from this object, so these fields must be set before it is
                    // created.
                    Dialogue dialogueImg = new Dialogue();
                    dialogueImg.setCreateTime(sdfdest.format(sdfsrc.parse(response.getTime())));
                    dialogueImg.setQuestionUuid(response.getQuestionID());
                    dialogueImg.setSpeaker(0);
                    //图片的上传状态设置为未上传
                    if(imgPath != null && !"".equals(imgPath)){
                        dialogueImg.setStatus(0);
                        dialogueImg.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
                        // Type 1 marks the image entry and type 0 marks the text entry. Each entry
                        // gets its own dash-free random UUID.
                        dialogueImg.setType(1);
                        dialogueImg.setContent(imgPath);
                        dialogueDao.save(dialogueImg);
                    }
                    //保存文本
                    if(request.getMessage() != null && !"".equals(request.getMessage())){
                        Dialogue dialogueText = new Dialogue(dialogueImg);
                        dialogueText.setContent(request.getMessage());
                        dialogueText.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
                        dialogueText.setType(0);
                        dialogueDao.save(dialogueText);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retValue;
    }

    @Override
    protected void onPostExecute(String questionId) {
        // The loading indicator is dismissed on both the success and the failure path.
        context.dismissLoading();
        if (questionId != null) {
            //创建问题成功
            Intent intent = new Intent(context, DialogueActivity.class);
            intent.putExtra("UUID", questionId);
            intent.putExtra("LASTUPDATETIME", 0L);
            intent.putExtra("QUESTION_STATUS", QuestionStatus.NOT_START.getValue());
            intent.putExtra("type", chargeType);
            context.startActivity(intent);
            // Finishing means Back from the dialogue does not return to the ask screen.
            context.finish();
        } else {
            //创建失败
            ToastUtil.showShort(context, context.getString(R.string.consult_question_add_failed));
        }
    }

    @Override
    protected void onCancelled() {

    }
}
