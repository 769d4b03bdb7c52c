package com.brilavan.pay.manager;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fee items of a pay agent, read from its fee file: one <item id="" code="" price="" desc=""/>
 * each, price in fen.
 */
public class FeeInfo {
    public static class FeeItem {
        private final int id;
        private final String code;
        private final int price;
        private final String desc;

        FeeItem(int id, String code, int price, String desc) {
            this.id = id;
            this.code = code;
            this.price = price;
            this.desc = desc;
        }

        public int getID() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public int getPrice() {
            return price;
        }

        public String getDesc() {
            return desc;
        }
    }

    private final List<FeeItem> feeItemList = new ArrayList<>();

    public static FeeInfo parse(InputStream in) throws Exception {
        FeeInfo info = new FeeInfo();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                info.feeItemList.add(new FeeItem(Integer.parseInt(parser.getAttributeValue(null, "id")),
                        parser.getAttributeValue(null, "code"),
                        Integer.parseInt(parser.getAttributeValue(null, "price")),
                        parser.getAttributeValue(null, "desc")));
            }
        }
        return info;
    }

    public List<FeeItem> getFeeItemList() {
        return feeItemList;
    }

    /** The item with this id and price, or null. */
    public FeeItem getFeeItem(int id, int price) {
        for (FeeItem item : feeItemList) {
            if (item.id == id && item.price == price) {
                return item;
            }
        }
        return null;
    }
}
