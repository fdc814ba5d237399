/*
 * A RelativeLayout that carries a public int tag for its users to set.
 */
package com.dalrerio.freefunjump;

import android.content.Context;
import android.widget.RelativeLayout;

class myRelativeLayout extends RelativeLayout{

	public myRelativeLayout(Context context) {
		super(context);
	}
	
	public int tag;

}
