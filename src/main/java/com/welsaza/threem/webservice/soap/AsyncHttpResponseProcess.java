/*
 * Default AsyncHttpResponseListener that turns AsyncHttpBase's status code into a handler call.
 * after() shows a no-network dialog when offline and the screen is on, passes a successful body
 * through processSoapObjectResponse, and routes every other code to processIfResponseFailWithCode.
 * The success and failure hooks here do nothing or only log, so callers subclass and override
 * them. It also keeps its own non-cancelable progress dialog, separate from the one AsyncHttpBase
 * shows.
 */
package com.welsaza.threem.webservice.soap;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.welsaza.threem.R;
import com.welsaza.threem.activity.BaseActivity;
import com.welsaza.threem.utils.DialogManager;
import com.welsaza.threem.utils.PowerUtils;
import com.welsaza.threem.utils.SmartLog;

import org.apache.http.HttpResponse;
import org.ksoap2.serialization.SoapObject;

public class AsyncHttpResponseProcess implements AsyncHttpResponseListener {

	private static final String TAG = AsyncHttpResponseProcess.class.getSimpleName();
	private Context context;
	private String msgWaiting = "";
	private Dialog simpleProgressDialog = null;

	public AsyncHttpResponseProcess(Context context) {
		this.context = context;
		this.msgWaiting = "";
	}

	public AsyncHttpResponseProcess(Context context, String msgWaiting) {
		this.context = context;
		this.msgWaiting = msgWaiting;
	}

	/**
	 * The BaseActivity overloads store the same fields as the Context ones.
	 */
	public AsyncHttpResponseProcess(BaseActivity context) {
		this.context = context;
		this.msgWaiting = "";
	}

	public AsyncHttpResponseProcess(BaseActivity context, String msgWaiting) {
		this.context = context;
		this.msgWaiting = msgWaiting;
	}

	@Override
	public void before() {

	}

	@Override
	public void after(int statusCode, Object response) {

		SmartLog.d("Response code:"+statusCode);
		switch (statusCode) {
		case AsyncHttpBase.STATUS_NETWORK_OFF:
			// The dialog appears only while the screen is on, so an offline result with the screen
			// off produces no feedback and no failure hook runs.
			if (PowerUtils.isScreenOn(context)) {
				DialogManager.showUnAvailableNetworkDialog(context);
			}
			break;
		case AsyncHttpBase.STATUS_OK:
			processSoapObjectResponse(response);
			break;
		// IO, XML, timeout and any unlisted code all reach the same hook with their own value,
		// e.g. a timeout arrives as 5.
		case AsyncHttpBase.STATUS_IO_ERROR:
			processIfResponseFailWithCode(statusCode);
			break;
		case AsyncHttpBase.STATUS_XML_PULL_PARSER_ERROR:
			processIfResponseFailWithCode(statusCode);
			break;
		case AsyncHttpBase.STATUS_TIMEOUT_ERROR:
			processIfResponseFailWithCode(statusCode);
			break;
		default:
		processIfResponseFailWithCode(statusCode);
		break;
		}

	}

	/**
	 * A SoapObject body goes to processIfResponseSuccess; null shows an alert and runs no failure
	 * hook; any other type is reported as STATUS_UNKNOWN_ERROR (6).
	 */
	public void processSoapObjectResponse(Object response) {
		if (response == null) {
			DialogManager.alert(context, "Soap response NULL");

		} else if (response instanceof SoapObject) {
			SoapObject result = (SoapObject) response;
			processIfResponseSuccess(result);
		} else {
			processIfResponseFailWithCode(AsyncHttpBase.STATUS_UNKNOWN_ERROR);
		}

	}

	/**
	 * override responseCodeOk method to process when response is ok
	 * 
	 * @param response
	 */
	public void processIfResponseSuccess(SoapObject response) {
		// The base version only logs; the parsed data is handled only when a subclass overrides
		// this.
		SmartLog.log("AsyncHttpResponseProcess", "Process if response is success ===================");
	}

	/**
	 * override responseFailure method to process when response is fail
	 */
	public void processIfResponseFail() {

		DialogManager.alert(context, "request fail");
	}

	/**
	 * Empty here; overriding it is how a subclass reacts to IO (2), parse (3), timeout (5) or
	 * unknown (6) failures.
	 */
	public void processIfResponseFailWithCode(int statusCode) {

	}

	public void processIfResponseFailWithCode(int statusCode, HttpResponse response) {

	}

	public void showSimpleProgressDialog(Context context) {
		if (simpleProgressDialog != null) {
			closeProgressDialog();
		}
		simpleProgressDialog = new Dialog(context);
		simpleProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		simpleProgressDialog.setContentView(R.layout.dialog_progress_simple);
		// Not cancelable, unlike AsyncHttpBase's dialog, so it stays up until closeProgressDialog
		// is called.
		simpleProgressDialog.setCancelable(false);
		simpleProgressDialog.show();

	}

	public void closeProgressDialog() {
		if (simpleProgressDialog != null) {
			try {
				simpleProgressDialog.cancel();
				simpleProgressDialog = null;
			} catch (Exception ignore) {
			}
		}
	}
}
