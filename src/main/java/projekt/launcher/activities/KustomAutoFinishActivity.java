/*
 * An activity that finishes as soon as it is created. launch starts it from the given context with
 * an explicit intent and no extras.
 */
package projekt.launcher.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.launcher3.BaseActivity;

public class KustomAutoFinishActivity extends BaseActivity {

  public static void launch(final Context context) {
    final Intent i = new Intent(context, KustomAutoFinishActivity.class);
    context.startActivity(i);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finish();
  }

}
