/* Stand-in for AndBase's loading dialog fragment; the app only names the type. */
package com.ab.fragment;

public class AbLoadDialogFragment {
}
