// Stand-in for the ads SDK's full-screen content callbacks: b() dismissed, e() shown.
package b2;

public abstract class k_2 {
    public void b() {
    }

    public void e() {
    }
}
