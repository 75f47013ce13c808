/*
 * Fills TwoLineAdapter's rows from the Faq getters and shows the list as given, with no sorting or
 * filtering.
 */
package com.landelio.brighttutee.adapter;

import android.content.Context;

import com.landelio.brighttutee.model.Faq;

import java.util.List;

/**
 * FAQ rows: the question above its answer.
 */
public class FaqAdapter extends TwoLineAdapter<Faq> {

    public FaqAdapter(Context context, List<Faq> faqs) {
        super(context, faqs);
    }

    @Override
    String firstLine(Faq faq) {
        return faq.getQuestion();
    }

    @Override
    String secondLine(Faq faq) {
        return faq.getAnswer();
    }
}
