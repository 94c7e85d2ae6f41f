/* Stand-in for Google Play Games' client: where its popups (e.g. "achievement unlocked") show. */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {

	private View popupView;

	GamesClient() {}

	public void setViewForPopups(View view) {
		this.popupView = view;
	}
}
