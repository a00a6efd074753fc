/*
 * Renders service list rows in one of two modes chosen by type: TYPE_SELL_SERVICE shows price,
 * duration and address, while TYPE_MY_SERVICE hides the sell block and shows the validity text
 * plus an overlay depending on the expired flag. Rows come from the adapter's own serviceList, not
 * ArrayAdapter's internal storage, since getCount and getItem are overridden to read it. Callers
 * fill it through setServiceList or getServiceList and then notify the adapter. Row views are
 * reused through a ViewHolder kept in each view's tag.
 */
package com.altalix.goodlawyer.activity.eCommerce;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.model.ECommerceServiceModel;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ECommerceServiceListAdapter extends ArrayAdapter<ECommerceServiceModel> {

    private Context context;
    /**
     * Starts empty, so the list shows no rows until a list is set.
     */
    private List<ECommerceServiceModel> serviceList = new ArrayList<ECommerceServiceModel>();
    /**
     * Chooses the branch in getView; a value other than the two constants renders only the
     * description, image and title.
     */
    private int type;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public static final int TYPE_SELL_SERVICE = 0;
    public static final int TYPE_MY_SERVICE = 1;

    public ECommerceServiceListAdapter(Context context, int type) {
        // The layout ID given to the superclass is not used for rows, since getView inflates the
        // layout itself.
        super(context, R.layout.ecommerce_service_list_item);
        this.type = type;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = UniversalimageloaderCommon.ECOMMERCE_OPTIONS;
    }

    @Override
    public int getCount() {
        // ArrayAdapter's own add methods would not change this count, because it reads serviceList
        // only.
        return serviceList.size();
    }

    @Override
    public ECommerceServiceModel getItem(int position) {
        return serviceList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        // New rows look up their views once and store the holder in the tag; recycled rows take
        // the holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ecommerce_service_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.bottom = (TextView) view.findViewById(R.id.ecommerce_service_list_item_address);
            viewHolder.descprition = (TextView) view.findViewById(R.id.ecommerce_service_list_item_desc);
            viewHolder.img_desc = (ImageView) view.findViewById(R.id.ecommerce_service_list_item_bg);
            viewHolder.sellInfo = (TextView) view.findViewById(R.id.ecommerce_service_list_item_sellinfo);
            viewHolder.sellInfoEnd = (TextView) view.findViewById(R.id.ecommerce_service_list_item_sellinfoend);
            viewHolder.title = (TextView) view.findViewById(R.id.ecommerce_service_list_item_title);
            viewHolder.sell = (LinearLayout) view.findViewById(R.id.ecommerce_service_list_item_sell);
            viewHolder.notValidBg = (LinearLayout) view.findViewById(R.id.ecommerce_service_list_not_valid_bg);
            viewHolder.notValidImg = (ImageView) view.findViewById(R.id.ecommerce_service_list_not_valid_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.descprition.setText(serviceList.get(position).getDescrption());
        // The image URL is the server prefix followed by the service's image path.
        imageLoader.displayImage("http://www.service-host.example/GoServer" + serviceList.get(position).getImgDesc(),
                viewHolder.img_desc, options, new UniversalimageloaderCommon.AnimateFirstDisplayListener());

        if (type == TYPE_SELL_SERVICE) {
            viewHolder.sell.setVisibility(View.VISIBLE);
            // The advised price is put into the sell info format resource.
            viewHolder.sellInfo.setText(String.format(context.getString(R.string.ecommerce_service_list_item_sellinfo),
                    serviceList.get(position).getAdvicePrice()));
            int durtion = serviceList.get(position).getDurtion();
            // Under 30 the duration is shown in days. From 30 to 364 it is shown in months by
            // integer division (45 gives 1, 364 gives 12). From 365 up it is shown in years (730
            // gives 2).
            if (durtion < 30) {
                viewHolder.sellInfoEnd.setText(String.format(context.getString(R.string.ecommerce_service_list_item_sellinfoday),
                        durtion));
            } else if (durtion < 365) {
                viewHolder.sellInfoEnd.setText(String.format(context.getString(R.string.ecommerce_service_list_item_sellinfomonth),
                        durtion / 30));
            } else {
                viewHolder.sellInfoEnd.setText(String.format(context.getString(R.string.ecommerce_service_list_item_sellinfoyear),
                        durtion / 365));
            }

            viewHolder.bottom.setText(serviceList.get(position).getAddress());
            // setCompoundDrawables draws the drawable within its bounds, so they are set to its
            // minimum size first.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ecommerce_service_list_item_address);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.bottom.setCompoundDrawables(drawable, null, null, null);

        } else if (type == TYPE_MY_SERVICE) {
            // My-service rows hide the price and duration block and use the bottom text for the
            // validity time.
            viewHolder.sell.setVisibility(View.GONE);
            viewHolder.bottom.setText(String.format(context.getString(R.string.ecommerce_service_list_item_valid),
                    serviceList.get(position).getValidTime()));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ecommerce_service_list_item_validtime);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.bottom.setCompoundDrawables(drawable, null, null, null);
            // An expired value of 0 shows the overlay, given the image's layout params so it
            // covers the same area; any other value hides both, which also clears an overlay left
            // on a recycled row.
            if (serviceList.get(position).getExpired() == 0) {
                viewHolder.notValidBg.setLayoutParams(viewHolder.img_desc.getLayoutParams());
                viewHolder.notValidBg.setVisibility(View.VISIBLE);
                viewHolder.notValidImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.notValidBg.setVisibility(View.GONE);
                viewHolder.notValidImg.setVisibility(View.GONE);
            }

        }
        // The title is set for every type.
        viewHolder.title.setText(serviceList.get(position).getName());
        return view;
    }

    /**
     * Holds a row's looked-up views; the accessors are named by what the fields show, so
     * getAddress and setAddress work on the bottom text, which holds the validity text in
     * my-service mode.
     */
    public class ViewHolder {
        private TextView title;
        private TextView descprition;
        private TextView sellInfo;
        private TextView bottom;
        private TextView sellInfoEnd;
        private ImageView img_desc;
        private LinearLayout sell;

        private LinearLayout notValidBg;
        private ImageView notValidImg;

        public ImageView getImg_desc() {
            return img_desc;
        }

        public void setImg_desc(ImageView img_desc) {
            this.img_desc = img_desc;
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public TextView getDescprition() {
            return descprition;
        }

        public void setDescprition(TextView descprition) {
            this.descprition = descprition;
        }

        public TextView getSellInfo() {
            return sellInfo;
        }

        public void setSellInfo(TextView sellInfo) {
            this.sellInfo = sellInfo;
        }

        public TextView getAddress() {
            return bottom;
        }

        public void setAddress(TextView address) {
            this.bottom = address;
        }

        public TextView getSellInfoEnd() {
            return sellInfoEnd;
        }

        public void setSellInfoEnd(TextView sellInfoEnd) {
            this.sellInfoEnd = sellInfoEnd;
        }

        public LinearLayout getNotValidBg() {
            return notValidBg;
        }

        public void setNotValidBg(LinearLayout notValidBg) {
            this.notValidBg = notValidBg;
        }

        public ImageView getNotValidImg() {
            return notValidImg;
        }

        public void setNotValidImg(ImageView notValidImg) {
            this.notValidImg = notValidImg;
        }

    }

    /**
     * Returns the live list, so changes made to it show only after notifyDataSetChanged.
     */
    public List<ECommerceServiceModel> getServiceList() {
        return serviceList;
    }

    /**
     * Replaces the list by reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setServiceList(List<ECommerceServiceModel> serviceList) {
        this.serviceList = serviceList;
    }

    public int getType() {
        return type;
    }

    /**
     * Changes the mode for rows built by later getView calls.
     */
    public void setType(int type) {
        this.type = type;
    }
}
