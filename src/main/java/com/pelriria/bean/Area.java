package com.pelriria.bean;

/**
 * One entry of the area pickers: a province, city or district with its code.
 */
public class Area {

    private String name;
    private String code;

    public Area(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
