// Stand-in for the consent SDK's form error: ad consent services are not rebuilt here.
package com.google.android.ump;

public class FormError {
}
