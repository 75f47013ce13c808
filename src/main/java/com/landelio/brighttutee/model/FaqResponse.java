/*
 * Like ListResponse, but Gson reads the FAQ list from a "faqs" key instead of "data".
 */
package com.landelio.brighttutee.model;

import java.util.ArrayList;

public class FaqResponse {
    private int status;
    private ArrayList<Faq> faqs;

    public int getStatus() {
        return status;
    }

    public ArrayList<Faq> getFaqs() {
        return faqs;
    }
}
