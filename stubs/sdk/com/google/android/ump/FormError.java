// Stand-in for the User Messaging Platform's form error; the stand-in never fails.
package com.google.android.ump;

public final class FormError {
}
