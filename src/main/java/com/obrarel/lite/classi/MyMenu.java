package com.obrarel.lite.classi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obrarel.lite.R;

/**
 * Actions of the options menu shared by every screen: store pages, sharing, info, the tool's
 * manual and the notice for features that only the Pro version has.
 */
public class MyMenu {
	private final Activity activity;

	public MyMenu(Activity activity) {
		this.activity = activity;
	}

	public void versionePro() {
		apri(R.string.url_pro);
	}

	public void recensione() {
		apri(R.string.url_app);
	}

	public void altreApps() {
		apri(R.string.url_altre_app);
	}

	private void apri(int url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(url))));
	}

	public void condividi() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.testo_condividi));
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_condividi)));
	}

	public void info() {
		String versione = "";
		try {
			versione = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(activity).setTitle(R.string.app_name)
				.setMessage(activity.getString(R.string.versione) + " " + versione)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public void manuale(String testo, int icona, String titolo) {
		new AlertDialog.Builder(activity).setTitle(titolo).setIcon(icona).setMessage(testo)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Tells that the feature is in the Pro version and offers its store page; it unlocks nothing. */
	public void banner() {
		new AlertDialog.Builder(activity).setTitle(R.string.menu_pro).setMessage(R.string.solo_pro)
				.setPositiveButton(R.string.menu_pro, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						versionePro();
					}
				}).setNegativeButton(R.string.annulla, null).show();
	}
}
