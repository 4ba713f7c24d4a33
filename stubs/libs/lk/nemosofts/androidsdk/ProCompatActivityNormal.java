// Stand-in for ProCompatActivityNormal (lk.nemosofts.androidsdk, not served by any registry here):
// the same base as ProCompatActivity, for screens that set their own orientation.
package lk.nemosofts.androidsdk;

public abstract class ProCompatActivityNormal extends ProCompatActivity {
}
