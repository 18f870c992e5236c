// Stand-in for the consent SDK's listener that takes a form error (null when there is none).
package w4;

public interface b_2 {
    void a(e_2 formError);
}
