// Stand-in for the old support library's FragmentActivity: Glide 3 links against it; the app's screens are androidx ones.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
