// Stand-in for the consent SDK's form error: ad consent services are not rebuilt here.
package w4;

public class e_2 {
}
