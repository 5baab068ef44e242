package com.ralmerex;

import android.content.Context;

/**
 * The MJX camera's video client: the same native library calls as client.
 */
public class clientMJX extends client {
	public clientMJX(Context context) {
		super(context);
	}
}
