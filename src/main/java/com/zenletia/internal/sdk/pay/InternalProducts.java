/*
 * Loads the product catalog from an encrypted app asset and serves it by index, by goods id and by
 * pay id. init() fills a list and two maps from the JSON "data" array, skipping entries that lack
 * goods_id or pay_id. The lookup methods read these collections, so init() must have run before
 * them.
 */
package com.zenletia.internal.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.zenletia.sdk.base.util.IOUtils;
import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.base.util.StringUtils;
import com.zenletia.sdk.base.util.SystemUtils;
import com.zenletia.sdk.pay.ProductManager;
import com.zenletia.sdk.pay.bean.ProductInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalProducts extends ProductManager {

    private Logger logger = new Logger("ProductManager");

    /**
     * Keyed by pay_id. A later entry with the same pay id replaces the earlier one here, but both
     * stay in products.
     */
    private Map<String, ProductInfo> payIdMap;
    /**
     * Keyed by goods_id, and duplicates behave as in payIdMap.
     */
    private Map<String, ProductInfo> idMap;
    private List<ProductInfo> products;

    /**
     * Each call replaces all three collections. Products come from the asset named by the
     * "com.zenletia.sdk.pay.products" meta-data, which is decrypted and then parsed.
     */
    void init(Context context) {
        payIdMap = new HashMap<>();
        idMap = new HashMap<>();
        products = new ArrayList<>();

        String assetsName = SystemUtils.getAppMetaData(context, "com.zenletia.sdk.pay.products");
        // Without the meta-data entry the catalog stays empty.
        if (assetsName != null) {
            InputStream is = null;
            try {
                is = context.getAssets().open(assetsName);
                String jsonStr = new IOUtils().readString(is);
                jsonStr = StringUtils.decrypt(jsonStr);

                JsonBean data = JsonBean.parse(jsonStr).key("data");
                for (int i = 0; i < data.size(); i++) {
                    JsonBean item = data.index(i);

                    String id = item.key("goods_id").strValue();
                    String payId = item.key("pay_id").strValue();
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(payId)) {
                        String img = item.key("goods_pic").strValue();
                        String name = item.key("goods_name").strValue();
                        String price = item.key("goods_money").strValue();
                        // goods_gold defaults to 0 when it is missing.
                        int num = item.key("goods_gold").intValue(0);
                        String desc = item.key("goods_dec").strValue();

                        // Both showType and type are read from the same "type" key.
                        int showType = item.key("type").intValue(0);
                        int type = item.key("type").intValue(0);

                        ProductInfo productInfo = new ProductInfo(id, payId, img, name, price, num, desc, showType, type);
                        payIdMap.put(payId, productInfo);
                        idMap.put(id, productInfo);
                        products.add(productInfo);
                    }
                }

            } catch (Exception e) {
                // A failure keeps the entries read before it, so a bad item partway through leaves
                // a partial catalog.
                logger.e("load products failed.", e);
            } finally {
                IOUtils.close(is);
            }
        }
    }

    @Override
    public int getProductCount() {
        return products.size();
    }

    @Override
    public ProductInfo getProductInfo(int index) {
        // The index must be within 0 to getProductCount() - 1, or List.get throws.
        return products.get(index);
    }

    @Override
    public ProductInfo getProductInfoWithPayId(String payId) {
        return payIdMap.get(payId);
    }

    @Override
    public ProductInfo getProductInfoWithId(String id) {
        return idMap.get(id);
    }
}
