/*
 * Holds one onboarding testimonial's author and text. It is Serializable so a list of them can
 * travel as an Intent extra.
 */
package com.ixvovo.user.engagement.presentation.model;

import java.io.Serializable;

public class Testimonial implements Serializable {
    private final String author;
    private final String text;

    public Testimonial(String author, String text) {
        this.author = author;
        this.text = text;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }
}
