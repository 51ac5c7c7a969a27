/*
 * ORMLite row whose field and accessor names keep the JSON's underscore style. Only card_pic and
 * city_logo have getters; the other columns are written but not read back through this class.
 */
package com.syrifen.cloudcard.api.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A city's card face: card picture, city logo and card name, from /tcapp/card/info.
 */
@DatabaseTable
public class CityCardPicData {
    @DatabaseField(generatedId = true)
    Integer id;
    /**
     * Indexed for lookups by city, but not unique: the generated id is the only key.
     */
    @DatabaseField(index = true)
    String city_code;
    @DatabaseField
    String card_pic;
    @DatabaseField
    String city_logo;
    @DatabaseField
    String card_name;
    @DatabaseField
    String updated_by;

    public CityCardPicData() {
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCard_pic() {
        return card_pic;
    }

    public void setCard_pic(String card_pic) {
        this.card_pic = card_pic;
    }

    public String getCity_logo() {
        return city_logo;
    }

    public void setCity_logo(String city_logo) {
        this.city_logo = city_logo;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }
}
