/* Stand-in for AndBase's alert dialog fragment; only its button listener type is used. */
package com.ab.fragment;

public class AbAlertDialogFragment {

	public static interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}
}
