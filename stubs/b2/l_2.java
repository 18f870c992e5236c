// Stand-in for the ads SDK's load error.
package b2;

public class l_2 {
}
