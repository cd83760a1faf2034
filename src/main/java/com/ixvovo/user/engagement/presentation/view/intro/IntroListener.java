package com.ixvovo.user.engagement.presentation.view.intro;

/** What the onboarding screen reports to its caller. */
public interface IntroListener {

    void onSkipClicked();

    void onClosed();

    void onStartTrialClicked();
}
