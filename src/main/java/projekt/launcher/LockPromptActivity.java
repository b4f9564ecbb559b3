/*
 * Shows a plain text view naming the target, then runs a fingerprint check. Its callback writes
 * the unlock time into App's shared unlocked map and finishes. The cancellation signal ties the
 * sensor request to the activity's lifetime.
 */
package projekt.launcher;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.TextView;

import com.android.launcher3.BaseActivity;

/**
 * Asks for the user's fingerprint before the locked app in "target_component" opens. A
 * recognised finger unlocks that component and returns RESULT_OK; an error or leaving the
 * prompt returns RESULT_CANCELED. A finger that is not recognised leaves the prompt open.
 */
@SuppressWarnings("deprecation")
public final class LockPromptActivity extends BaseActivity {
    private final CancellationSignal cancellation = new CancellationSignal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ComponentName target = getIntent().getParcelableExtra("target_component");
        final TextView message = new TextView(this);
        message.setPadding(48, 48, 48, 48);
        message.setText(getString(R.string.lock_prompt_message, label(target)));
        setContentView(message);
        // The cancelled result is set first, so every exit other than a recognised finger reports
        // it, including a back press.
        setResult(RESULT_CANCELED);

        final FingerprintManager fingerprints = getSystemService(FingerprintManager.class);
        // With no target or no fingerprint service there is nothing to check, so the prompt closes
        // at once as cancelled.
        if (target == null || fingerprints == null) {
            finish();
            return;
        }
        fingerprints.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Stored under the full flattened name, not the short form, so lookups must
                // flatten the same way.
                App.getUnlockedComponents().put(target.flattenToString(), System.currentTimeMillis());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                message.setText(R.string.lock_prompt_retry);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                finish();
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        // Stops the pending check so the sensor does not keep listening once the prompt is gone.
        cancellation.cancel();
        super.onDestroy();
    }

    private CharSequence label(ComponentName target) {
        if (target == null) {
            // Reached only for a null target, and onCreate then finishes at once.
            return "";
        }
        try {
            return getPackageManager().getActivityInfo(target, 0).loadLabel(getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            // An activity the package manager does not know falls back to its package name.
            return target.getPackageName();
        }
    }
}
