package com.velvidex.a.http.bean;

/**
 * The horoscope answer: the sign's name, its type and the period it covers.
 */
public class DataBean {

    private String title;
    private String type;
    private String time;

    @Override
    public String toString() {
        return "DataBean{title='" + title + "', type='" + type + "', time='" + time + "'}";
    }
}
