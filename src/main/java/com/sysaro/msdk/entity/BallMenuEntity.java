/*
 * A serializable record for a menu entry, holding a base URL, an integer show flag and a menu
 * name, with a readable toString.
 */
package com.sysaro.msdk.entity;

import java.io.Serializable;

public class BallMenuEntity implements Serializable {
    /**
     * Fixed so serialized instances stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = 8103668274313137591L;

    @Override
    public String toString() {
        return "BallMenuEntity{, base_url='" + base_url + "', is_show=" + is_show + ", menu_name='" + menu_name + "'}";
    }

    private String base_url;


    private int is_show;

    private String menu_name;

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }
}
