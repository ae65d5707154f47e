/*
 * Room entity with three name strings and an image string, keyed by the string cat_id.
 */
package cac.mobile.net.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class MerchantCategory {

    String cat_name_fr, cat_name_en, cat_name_ar, cat_img;
    @PrimaryKey

    @NonNull
    String cat_id;

    public String getCat_name_fr() {
        return cat_name_fr;
    }

    public void setCat_name_fr(String cat_name_fr) {
        this.cat_name_fr = cat_name_fr;
    }

    public String getCat_name_en() {
        return cat_name_en;
    }

    public void setCat_name_en(String cat_name_en) {
        this.cat_name_en = cat_name_en;
    }

    public String getCat_name_ar() {
        return cat_name_ar;
    }

    public void setCat_name_ar(String cat_name_ar) {
        this.cat_name_ar = cat_name_ar;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_img() {
        return cat_img;
    }

    public void setCat_img(String cat_img) {
        this.cat_img = cat_img;
    }

    /**
     * Every field starts null, cat_id included, so cat_id must be set before the object is
     * written.
     */
    public MerchantCategory(){

    }
    public MerchantCategory(String cat_name_fr, String cat_name_en, String cat_name_ar, String cat_id, String cat_img) {
        this.cat_name_fr = cat_name_fr;
        this.cat_name_en = cat_name_en;
        this.cat_name_ar = cat_name_ar;
        this.cat_id = cat_id;
        this.cat_img = cat_img;
    }
}
