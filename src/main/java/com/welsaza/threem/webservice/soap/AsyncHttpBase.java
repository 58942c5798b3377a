/*
 * Runs one SOAP call off the UI thread and reports its outcome to an AsyncHttpResponseListener.
 * onPreExecute calls listener.before() and shows a cancelable progress dialog; doInBackground
 * checks connectivity and, if online, has request() build an envelope from methodName and the
 * paired params/values arrays and send it; onPostExecute closes the dialog and hands the STATUS_
 * code and parsed body to listener.after(). statusCode and response are written on the worker
 * thread and read on the UI thread. dialogCancelled, set by the dialog's cancel listener, decides
 * whether the listener hears back at all, and as an AsyncTask each instance executes once.
 */
package com.welsaza.threem.webservice.soap;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.view.Window;

import com.welsaza.threem.R;
import com.welsaza.threem.utils.NetworkUtility;
import com.welsaza.threem.utils.SmartLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Timer;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AsyncHttpBase extends AsyncTask<String, Integer, Integer>{

	private static final String TAG = AsyncHttpBase.class.getSimpleName();
	
	protected Context context;
	protected AsyncHttpResponseListener listener;
	protected String methodName;
	protected String[] params;
	protected String[] values;
	Timer timer;

	protected String tag = null;

	/**
	 * Internal outcome codes returned by doInBackground and passed to the listener; they are a
	 * separate numbering from the HTTP RESPONSE_ codes below.
	 */
	public static final int STATUS_NETWORK_OK = 0;
	public static final int STATUS_NETWORK_OFF = 1;
	public static final int STATUS_IO_ERROR = 2;
	public static final int STATUS_XML_PULL_PARSER_ERROR = 3;
	public static final int STATUS_OK = 4;
	public static final int STATUS_TIMEOUT_ERROR = 5;
	public static final int STATUS_UNKNOWN_ERROR = 6;

	// HTTP RESPONSE
	public static final int RESPONSE_OK = 200;

	public static final int RESPONSE_BAD_REQUEST = 400;
	public static final int RESPONSE_NOT_FOUND = 404;
	public static final int RESPONSE_ERROR = 500;

	public static final int RESPONSE_REQUEST_TIME_OUT = 408;
	public static final int RESPONSE_ERROR_CONFLICT = 409;

	public static final int RESPONSE_UNAUTHORIZED = 401;
	public static final int RESPONSE_PAYMENT_REQUIRED = 402;

	/**
	 * Several names share one value (403, 408 and 412 each appear twice), so a switch over these
	 * codes can hold only one case label per value.
	 */
	public static final int RESPONSE_FORBIDDEN = 403;
	public static final int RESPONSE_SESSION_TOKEN_REQUIRE = 403;

	public static final int RESPONSE_PRECONDITION_FAILED_EXPLAINED = 412;
	public static final int RESPONSE_JB_HAS_REGISTERED = 412;

	public static final int RESPONSE_JB_SHOULD_RESTART = 408;

	public static final int RESPONSE_JUKEBOX_STILL_ACTIVE = 423;
	/**
	 * Parsed SOAP body set by request() on success; left null when the device is offline or the
	 * call throws.
	 */
	protected Object response = null;

	protected int statusCode;

	private Dialog simpleProgressDialog = null;

	public AsyncHttpBase(Context context, AsyncHttpResponseListener listener, String methodName, String[] params,
			String[] values) {

		this.tag = this.getClass().getSimpleName();

		this.context = context;
		this.listener = listener;
		this.methodName = methodName;
		this.params = params;
		this.values = values;
	}

	@Override
	protected void onPreExecute() {
		// before() runs on the UI thread ahead of the progress dialog being shown.
		listener.before();
		super.onPreExecute();

		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		showSimpleProgressDialog(context);
	}

	@Override
	protected Integer doInBackground(String... args) {
		// Offline goes straight to STATUS_NETWORK_OFF without touching the network, so response
		// stays null for the listener.
		if (NetworkUtility.isNetworkAvailable(context)) {
			// execute() must be given at least one argument, since args[0] is read.
			statusCode = request(args[0]);

		} else {
			statusCode = STATUS_NETWORK_OFF;
		}
		return statusCode;
	}

	@Override
	protected void onPostExecute(Integer statusCode) {
		// the listener is skipped when the user cancelled the progress dialog
		if (!dialogCancelled) {
			// Closing uses cancel(), which also fires the dialog's cancel listener and sets
			// dialogCancelled; the flag was already read above, so after() still runs.
			closeProgressDialog();
			listener.after(statusCode, response);
		}

	}

	/**
	 * Returns STATUS_OK with response set to the parsed body, STATUS_TIMEOUT_ERROR for a socket
	 * timeout, STATUS_IO_ERROR for other I/O failures, or STATUS_XML_PULL_PARSER_ERROR when the
	 * reply cannot be parsed; req only builds a log line.
	 */
	protected int request(String url) {
		StringBuffer req = new StringBuffer("Request :\n");
		String SOAP_ACTION = "http://sm.demo.example/" + methodName;
		req.append(SOAP_ACTION + "\n");
		SoapObject request = new SoapObject("http://sm.demo.example/", methodName);
		// Properties are paired by index, so values must hold at least params.length entries; if
		// either array is null the request goes out with no properties.
		if (params != null && values != null) {
			for (int i = 0; i < params.length; i++) {
				request.addProperty(params[i], values[i]);
				req.append(params[i] + "\n");
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// A system property is process-wide, so this turns off HTTP keep-alive for every
		// connection in the app, not just this call.
		System.setProperty("http.keepAlive", "false");

		try {
			// The 30000 ms timeout surfaces as SocketTimeoutException in the catch below.
			HttpTransportSE androidHttpTransport = new HttpTransportSE("http://sm.demo.example/3M.asmx", 30000);
			androidHttpTransport.call(SOAP_ACTION, envelope, null);
			statusCode = STATUS_OK;
			response = envelope.bodyIn;
				
			SmartLog.i(tag, req.toString());
		} catch (IOException e) {
			// SocketTimeoutException is a subclass of IOException, so it has to be told apart
			// here; timeouts are not logged.
			if (e instanceof SocketTimeoutException) {
				statusCode = STATUS_TIMEOUT_ERROR;
			} else {
				statusCode = STATUS_IO_ERROR;
				SmartLog.e(tag, e.getMessage());
				e.printStackTrace();
			}
		} catch (XmlPullParserException e) {
			statusCode = STATUS_XML_PULL_PARSER_ERROR;
			SmartLog.e(tag, e.getMessage());
			e.printStackTrace();
		}

		return statusCode;
	}

	/**
	 * Set by the dialog's cancel listener; once true, onPostExecute skips both closing the dialog
	 * and calling the listener.
	 */
	boolean dialogCancelled = false;

	public void showSimpleProgressDialog(Context context) {
		// Cancelling an earlier dialog also fires its cancel listener, which sets dialogCancelled.
		if (simpleProgressDialog != null) {
			closeProgressDialog();
		}
		simpleProgressDialog = new Dialog(context);
		simpleProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		simpleProgressDialog.setContentView(R.layout.dialog_progress_simple);
		// Cancelable, so the user can dismiss it with the back key, which runs the listener below.
		simpleProgressDialog.setCancelable(true);
		simpleProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialogCancelled = true;

			}
		});

		simpleProgressDialog.show();

	}

	/**
	 * Any exception from cancel() is swallowed; the field is nulled only when cancel() returns
	 * normally.
	 */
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
