package com.altalix.goodlawyer.activity.consult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.model.LawTypeModel;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 *问题类型列表
 *
 */
public class AskQuestionTypeListViewAdapter extends ArrayAdapter<LawTypeModel> {

    // 上下文
    private Context context;
    private List<LawTypeModel> lawTypeList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;

    public AskQuestionTypeListViewAdapter(Context context,List<LawTypeModel> pLawTypeList, ImageLoader imageLoader) {
        // No list is passed to the superclass. Count and items come only from lawTypeList, so the
        // three overrides below must stay in sync with it.
        super(context, R.layout.consult_ask_question_type_item);
        this.context = context;
        this.lawTypeList = pLawTypeList;
        this.imageLoader = imageLoader;
        this.animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();
        this.options = UniversalimageloaderCommon.optionsForOblongBitmap;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor would throw here.
        return lawTypeList.size();
    }

    @Override
    public LawTypeModel getItem(int position) {
        return lawTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        view = LayoutInflater.from(context).inflate(R.layout.consult_ask_question_type_item, null);

        // 定位显示类型图片
        ImageView imageUrl = (ImageView) view.findViewById(R.id.consult_ask_question_type_img);
        imageLoader.displayImage("http://server.example/GoServer" + lawTypeList.get(position).getImgPath(), imageUrl, options, animateFirstListener);

        // 定位显示图标题
        TextView content = (TextView) view.findViewById(R.id.consult_ask_question_type_item_content);
        content.setText(lawTypeList.get(position).getName());
        return view;
    }


}
