package solnovik.liveweather;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import solnovik.liveweather.extra.ConnectionDetector;
import solnovik.liveweather.widgets.ProgressHUD;

public class BaseFragment extends Fragment {

	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	public ProgressHUD mProgressHUD;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * method use for show progressbar
	 */
	public void ShowDialog() {
		// A call while a HUD is up leaves it as it is. HideDialog sets the field back to null, so
		// the next call shows a new one.
		if (mProgressHUD == null) {
			mProgressHUD = ProgressHUD.show(getActivity(), "Please Wait...",
					true, true, null);
			mProgressHUD.show();
		}
	}

	/**
	 * method use for hide progressbar
	 */
	public void HideDialog() {
		if (mProgressHUD != null) {
			// A null or already hidden HUD is left alone, so calling this twice is harmless.
			if (mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
				mProgressHUD.cancel();
			}
			mProgressHUD = null;
		}
	}

	/**
	 * Check internet connection
	 * @return true when a connection is available
     */
	public boolean isInternetConnected() {
		// A new detector is built on each call, so the result reflects the connection at the
		// moment of the call.
		cd = new ConnectionDetector(getActivity());
		isInternetPresent = cd.isConnectingToInternet();
		return isInternetPresent;
	}
}
