// Stand-in for the old support library's Fragment: Glide 3 links against it; the app uses androidx and never passes one.
package android.support.v4.app;

public class Fragment {
}
