/*
 * Package data from the server plus a local select flag, parcelable so it can be passed in
 * Intents. Gson's JsonObject is not Parcelable, so extras crosses the parcel as its JSON text and
 * is parsed back on the other side.
 */
package com.drametec.student.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 辅导套餐；extras 含 subjects
 */
public class ProductBean implements Parcelable {

    private int id;
    private String name;
    private String description;
    private int price;
    private String term;
    private JsonObject extras;
    /**
     * Local choice state, not server data. It defaults to false and survives the parcel as a byte.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    public String getTerm() {
        return term;
    }

    public JsonObject getExtras() {
        return extras;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, description, price, term, extras
     * text, select byte. A change to one method must be made in the other.
     */
    protected ProductBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        price = in.readInt();
        term = in.readString();
        String extrasJson = in.readString();
        // Null text means extras was null when written. Any other text is parsed again, so the
        // result is an equal but new JsonObject.
        extras = extrasJson == null ? null : new JsonParser().parse(extrasJson).getAsJsonObject();
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(price);
        dest.writeString(term);
        // toString on a Gson JsonObject gives its JSON text, which the constructor parses back.
        dest.writeString(extras == null ? null : extras.toString());
        // Written as 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel in) {
            return new ProductBean(in);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
}
