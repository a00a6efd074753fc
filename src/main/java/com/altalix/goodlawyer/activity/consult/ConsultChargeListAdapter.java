package com.altalix.goodlawyer.activity.consult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.model.ConsultModel;
import com.altalix.goodlawyer.dao.pojo.QuestionStatus;
import com.altalix.goodlawyer.pub.Consts;

import java.util.List;

/**
 * 即时消息列表
 *
 */
public class ConsultChargeListAdapter extends ArrayAdapter<ConsultModel> {

    private Context context;
    private List<ConsultModel> modelItemList;

    /**
     * 构造函数
     *
     * @param context
     * @param objects
     */
    public ConsultChargeListAdapter(Context context, List<ConsultModel> objects) {
        // The superclass and modelItemList share the same list instance, so changes to the list
        // show up in both.
        super(context, R.layout.consult_charge_item, objects);
        this.context = context;
        this.modelItemList = objects;
    }

    @Override
    public int getCount() {
        return modelItemList.size();
    }

    @Override
    public ConsultModel getItem(int index) {
        return modelItemList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * (非 Javadoc)
     *
     * @param position    index
     * @param convertView 当前view
     * @param parent      父view group
     * @Title: getView
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsultModel model = getItem(position);
        return getConsultChargeItem(position, model, convertView);
    }

    /**
     * 获得消息view
     *
     * @return 返回view
     */
    private View getConsultChargeItem(int position, ConsultModel model, View convertView) {
        // The holder caches the findViewById results on the row's tag, so a recycled row skips the
        // lookups.
        ViewHolder holder = null;

        // 设置显示内容
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.consult_charge_item, null);
            holder = new ViewHolder();
            holder.uuid = (TextView) convertView.findViewById(R.id.consult_charge_uuid);
            holder.lawtype = (TextView) convertView.findViewById(R.id.consult_charge_lawtype);
            holder.username = (TextView) convertView.findViewById(R.id.consult_charge_username);
            holder.content = (TextView) convertView.findViewById(R.id.consult_charge_content);
            holder.createtime = (TextView) convertView.findViewById(R.id.consult_charge_createtime);
            holder.state = (TextView) convertView.findViewById(R.id.consult_charge_state);
            holder.stateValue = (TextView) convertView.findViewById(R.id.consult_charge_status);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.consult_charge_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.uuid.setText(model.getUuid());
        // A null law type or null content shows a placeholder string instead of blank text.
        holder.lawtype.setText(model.getLawType() == null ? context.getString(R.string.consult_charge_lawtype_no) : model.getLawType());
        holder.username.setText(model.getLaywerName());
        holder.content.setText(model.getContent() == null ? context.getString(R.string.consult_charge_content_no) : model.getContent());
        holder.createtime.setText(model.getCreateTime());
        holder.stateValue.setText(model.getState());

        // Read questions show their status. Anything else shows the red new-message label instead.
        if (Consts.QUESTION_HAVE_READ_MESSAGE == model.getHasMessage()) {

            //设置问题状态的字符
            holder.state.setText(QuestionStatus.getQuestionStatus(Integer.valueOf(model.getState())).toString());

            //设置问题状态字符以及状态颜色
            if (model.getState().equals(String.valueOf(QuestionStatus.NOT_START.getValue()))
                    || model.getState().equals(String.valueOf(QuestionStatus.CLOSED.getValue()))) {
                holder.state.setTextColor(context.getResources().getColor(R.color.gray_text));
                holder.stateIcon.setImageResource(R.drawable.question_status_point_gray);
            } else if (model.getState().equals(String.valueOf(QuestionStatus.START.getValue()))) {
                holder.state.setTextColor(context.getResources().getColor(R.color.green_text));
                holder.stateIcon.setImageResource(R.drawable.question_status_point_green);

            } else {
                holder.stateIcon.setImageResource(R.drawable.question_status_point_red);
                holder.state.setTextColor(context.getResources().getColor(R.color.red_text));

            }

        } else {
            holder.stateIcon.setImageResource(R.drawable.question_status_point_red);
            holder.state.setText(context.getString(R.string.consult_dialogue_new_message));
            holder.state.setTextColor(context.getResources().getColor(R.color.red_text));
        }
        return convertView;
    }

    /**
     * 标签列表
     */
    public final class ViewHolder {
        /**
         * Fields are filled once when the row is inflated and reused for every later bind.
         */
        public TextView uuid;
        public TextView lawtype;
        public TextView username;
        public TextView content;
        public TextView createtime;
        public TextView state;
        public TextView stateValue;
        public ImageView stateIcon;
    }

}
