// Stand-in for the generated class holding Kotlin's current version: f is the version of the
// kotlin-stdlib on the class path.
package g;

public final class d_2 {
    public static final kotlin.KotlinVersion f = kotlin.KotlinVersion.CURRENT;

    private d_2() {
    }
}
