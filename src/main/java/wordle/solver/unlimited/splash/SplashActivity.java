/*
 * Shows the splash layout fading in, then after a fixed delay decides whether this app open should
 * show an ad before moving to MainActivity. The decision comes from the boolean returned by
 * UsageCounters.registerAppOpen(). The ad path runs only when the Application is a
 * CleverAdsApplication. Every other path opens MainActivity directly. The delayed task is posted
 * on a Handler that onDestroy clears.
 */
package wordle.solver.unlimited.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvovo.ads.application.CleverAdsApplication;

import word.solver.unlimited.R;

import wordle.solver.unlimited.UsageCounters;
import wordle.solver.unlimited.main.MainActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate before the delay is scheduled, so it is set when showAdThenMain runs.
     */
    private UsageCounters adManager;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private final Handler handler = new Handler();

    private void showAdThenMain() {
        if (adManager.registerAppOpen()) {
            // Without this check, the cast on the next path would throw a ClassCastException.
            if (!(getApplication() instanceof CleverAdsApplication)) {
                openMainActivity();
                return;
            }
            CleverAdsApplication app = (CleverAdsApplication) getApplication();
            // The call receives openMainActivity as its callback, so on this path the main screen
            // is opened through that callback rather than here.
            app.showAdIfAvailable(this, this::openMainActivity);
        } else {
            openMainActivity();
        }
    }

    /**
     * Splash stays 3000 ms, then the ad-or-main decision runs on this thread's looper, unless the
     * splash is destroyed first.
     */
    private void scheduleSplashEnd() {
        handler.postDelayed(() -> showAdThenMain(), 3000);
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }

    protected Animation createFadeIn(int duration) {
        // Opacity goes from 0 to 1, and the accelerate interpolator makes it start slowly.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    protected AnimationSet createFadeInSet() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation fadeIn = createFadeIn(1000);
        fadeIn.setStartOffset(0);
        animationSet.addAnimation(fadeIn);
        return animationSet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.dark_green));
        setContentView(R.layout.activity_splash);
        adManager = new UsageCounters(this);
        RelativeLayout relativeLayout = findViewById(R.id.splash);
        AnimationSet animationSet = createFadeInSet();
        if (relativeLayout != null) {
            relativeLayout.startAnimation(animationSet);
        }
        // Both timers start together, so the 1000 ms fade ends 2000 ms before the decision runs.
        scheduleSplashEnd();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed decision.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
