/*
 * A Button subclass that adds two public int fields, image and selImage.
 */
package com.dalrerio.freefunjump;

import android.content.Context;
import android.widget.Button;

class smButton extends Button {
	public int image, selImage;

	public smButton(Context context) {
		super(context);
	}

}
