package com.ixvovo.user.engagement.presentation.model;

import java.io.Serializable;

/** One intro screen of the onboarding: an image, a title and a text. */
public class BasicScreen implements Serializable {
    private final int imageRes;
    private final String title;
    private final String text;

    public BasicScreen(int imageRes, String title, String text) {
        this.imageRes = imageRes;
        this.title = title;
        this.text = text;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
