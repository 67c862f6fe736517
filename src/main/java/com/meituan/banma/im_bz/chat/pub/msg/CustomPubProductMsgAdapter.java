/*
 * Renders a product card message in the chat. createView inflates the card layout and stores a
 * ProductViewHolder in the view tag. bindView reads that holder back, decodes the message bytes as
 * UTF-8 JSON, and fills the name, price and picture from the first entry of its products array.
 * Parse failures are logged and leave the card as it was.
 */
package com.meituan.banma.im_bz.chat.pub.msg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.ui.view.RoundedImageView;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.im.message.bean.GeneralMessage;
import com.sankuai.xm.imui.session.entity.UIMessage;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义消息展示View：卡片消息
 */
public class CustomPubProductMsgAdapter implements PubMessageViewAdapter {

    @NonNull
    @Override
    public View createView(Context context, UIMessage<GeneralMessage> message, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(ImBzResources.Layout.imbz_pub_product_msg, parent, false);
        view.setTag(new ProductViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, UIMessage<GeneralMessage> message) {
        // The cast relies on the tag set in createView, so the view passed here must come from
        // this adapter.
        ProductViewHolder viewHolder = (ProductViewHolder) view.getTag();
        byte[] data = message.a().getData();
        if (data == null) {
            return;
        }
        try {
            String msgText = new String(data, "utf-8");
            JSONObject jsonObject = new JSONObject(msgText);
            String products = jsonObject.optString("products");
            // products is read as text and reparsed as an array, so it works whether it is stored
            // as an array or as a string holding one. Only the first entry is shown; an empty
            // array gives null, and the toString call below then throws into the catch block.
            JSONObject productJson = new JSONArray(products).optJSONObject(0);
            QinyunPubProduct product = JsonUtil.fromJson(productJson.toString(), QinyunPubProduct.class);
            if (product != null) {
                viewHolder.nameText.setText(product.name);
                // Divides the price by 100 for display; for example 1234 becomes 12.34, while the
                // #.00 pattern prints 50 as .50 with no leading digit.
                double f = 1.00f * product.price / 100.0f;
                String priceText = new DecimalFormat("#.00").format(f);
                viewHolder.priceText.setText(priceText);
                // Only the first picture URL is loaded, with the default drawable shown as
                // placeholder while it loads.
                if (product.picture != null && product.picture.size() > 0) {
                    com.sankuai.xm.integration.imageloader.ImageLoaderUtils.load(product.picture.get(0)).priority(1).placeholder(ImBzResources.Drawable.xm_sdk_img_default).into(viewHolder.pictureImage);
                }
            }
        } catch (Exception e) {
            NativeLogger.error("CustomPubOrderMsgAdapter", "pub product message encoding exception, error:" + e.getMessage());
        }
    }

    class ProductViewHolder {

        TextView nameText;
        TextView priceText;
        RoundedImageView pictureImage;

        ProductViewHolder(View view) {
            nameText = view.findViewById(ImBzResources.Id.im_pub_product_name);
            pictureImage = view.findViewById(ImBzResources.Id.riv_pub_product);
            priceText = view.findViewById(ImBzResources.Id.im_pub_product_price);
        }
    }

    static class QinyunPubProduct extends BaseBean {
        List<String> picture;
        //商品名字
        String name;
        //商品价格
        double price;
    }

}
