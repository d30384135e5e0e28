/*
 * Stand-in (not the vendor's code) for AMap search's com.amap.api.services.help.InputtipsQuery: the text
 * typed so far and the city to suggest places in.
 */
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }
}
