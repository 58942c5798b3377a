/*
 * Builds and shows the app's dialogs: a login popup, titled alert and confirm boxes, a
 * network-unavailable notice and a blocking progress spinner. State lives in static fields, so
 * each tracked kind has one current reference and the close methods act on that reference. login()
 * collects a password, onLoginClick() sends its lowercased hash to the GetPasswordLogin SOAP call,
 * and confirm() reports the result. The callback fires and the password is cached only after the
 * user taps OK on the success box; later login() calls then skip the popup.
 */
package com.welsaza.threem.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.welsaza.threem.R;
import com.welsaza.threem.webservice.soap.AsyncHttpBase;
import com.welsaza.threem.webservice.soap.AsyncHttpResponseProcess;
import com.welsaza.threem.webservice.soap.SoapParserManager;

import org.ksoap2.serialization.SoapObject;

public final class DialogManager {
	private static CheckBox chkFacebook;
	private static CheckBox chkTwitter;
	private static ProgressDialog progressDialog = null;
	private static ProgressDialog gettingLocationDialog = null;
	/**
	 * Latest dialog built by any confirm overload; each call overwrites it without dismissing the
	 * earlier one, so the close methods reach only the newest.
	 */
	public static Dialog customDialog = null;
	public static Dialog popupDialog = null;
	public static Dialog networkDialog = null;
	/**
	 * Spinner shown by showSimpleProgressDialog; null means none is held, which showProgressDialog
	 * uses to avoid creating a second one.
	 */
	public static Dialog simpleProgressDialog = null;
	public static Dialog simpleGettingLocationDialog = null;
	
	public static Dialog loginDialog = null;
	/**
	 * Empty means no login yet; set to the entered password once the user taps OK on the success
	 * dialog, after which login() calls back immediately.
	 */
	public static String loginPassword = "";
	
	/**
	 * Shows the password popup only when a context is given and no password is cached; with a
	 * cached password it invokes the callback directly, and with a null context and no cached
	 * password it does nothing.
	 */
	public static void login(final Context context, final CallbackEvent callbackEvent) {
		if (context != null && loginPassword.equals("")) {
			loginDialog = new Dialog(context);
			loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			loginDialog.setContentView(R.layout.layout_login);
			ImageView loginbutton = (ImageView) loginDialog.findViewById(R.id.imageView1);
			final EditText password = (EditText) loginDialog.findViewById(R.id.password);
			
			password.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Keeps the soft keyboard visible while the password field has focus.
						loginDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			
			loginbutton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String pwd = password.getText().toString();
					Log.d("LOGIN PWD", "LOGIN PWD entered");
					// The popup is dismissed before the request, so a rejected password leaves no
					// login form on screen; the caller has to call login() again.
					loginDialog.dismiss();
					onLoginClick(context, pwd, callbackEvent);
				}
			});
			
			ImageView btnClose = (ImageView) loginDialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
				}
			});
			
			// Anchors the popup to the top of the screen, then params.y offsets it 100 pixels
			// downward from that edge.
			loginDialog.getWindow().setGravity(Gravity.TOP);
			WindowManager.LayoutParams params = loginDialog.getWindow().getAttributes();
			params.y = 100;
			loginDialog.getWindow().setAttributes(params);
			loginDialog.show();
		} else if (!loginPassword.equals("")) {
			callbackEvent.onCallBack();
		}
	}
	
	/**
	 * Sends the password to the server and reports the outcome; it is also re-entered with the
	 * same password when the user chooses to retry after a server error.
	 */
	static void onLoginClick(final Context context, final String pwd, final CallbackEvent callbackEvent) {
		Log.d("LOGIN PWD", "LOGIN PWD submitted");
		// The value sent is the StringUtils.md5 result forced to lower case, whatever case md5
		// returns.
		String enPassword = StringUtils.md5(pwd);
		enPassword = enPassword.toLowerCase();
		AsyncHttpBase getLoginPwd = new AsyncHttpBase(context, new AsyncHttpResponseProcess(context, null) {
			
			@Override
			public void processIfResponseSuccess(SoapObject response) {
				Log.d("LOGIN DATA", "LOGIN DATA received");
				// Any result other than the string "-1" counts as a successful login; the returned
				// value itself is not stored.
				String returnPwd = SoapParserManager.parseGetLoginPwd(response, "GetPasswordLoginResult");
				Log.d("LOGIN PWD", "LOGIN PWD checked");
				if (!returnPwd.equals("-1")) {
					confirm(context, R.string.message_login_success, R.string.button_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Caching happens inside the OK handler, so a success box closed with
							// back leaves loginPassword empty and the callback uncalled.
							loginPassword = pwd;
							callbackEvent.onCallBack();
						}
					});
				} else {
					// On rejection the OK button does nothing and the callback is never called.
					confirm(context, R.string.message_login_error, R.string.button_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
				}
			}
			
			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				// A non-success HTTP status offers a retry: Yes repeats the whole request with the
				// same password, No finishes the host screen, which requires context to be an
				// Activity or the cast throws ClassCastException.
				confirm(context, R.string.message_server_error, R.string.button_yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onLoginClick(context, pwd, callbackEvent);
					}
				}, R.string.button_no, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity)context).finish();
					}
				}, true);
			}
		}, "GetPasswordLogin", new String[]{"password"}, new String[]{enPassword});
		getLoginPwd.execute(new String[]{""});
	}
	
	/**
	 * Informational box titled with the app name; its OK button has no listener, so tapping it
	 * just closes the box.
	 */
	public static void alert(Context context, String message) {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setPositiveButton(context.getString(R.string.button_ok), null);
			Dialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * isCancel controls whether the back key may close the box without reaching okClickListener.
	 */
	public static void alert(Context context, String message, boolean isCancel, DialogInterface.OnClickListener okClickListener) {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(isCancel);
			builder.setPositiveButton(context.getString(R.string.button_ok), okClickListener);
			Dialog dialog = builder.create();
			dialog.show();
		}
	}
	/**
	 * Adds a Cancel button to the cancelable alert; either listener may be null to just close the
	 * box.
	 */
	public static void alert(Context context, String message, boolean isCancel, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener) {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(isCancel);
			builder.setPositiveButton(context.getString(R.string.button_ok), okClickListener);
			builder.setNegativeButton(context.getString(R.string.button_cancel), cancelClickListener);
			Dialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Resolves the string before any null check, so unlike the String form it needs a non-null
	 * context.
	 */
	public static void alert(Context context, int messageId) {
		alert(context, context.getString(messageId));
	}
	
	public static void showUnAvailableNetworkDialog(Context context) {
		// The isShowing guard keeps repeated network failures from stacking copies; a new box is
		// built only when none is visible.
		if (context != null && (networkDialog == null || !networkDialog.isShowing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(context.getText(R.string.message_network_is_unavailable));
			builder.setPositiveButton(context.getString(R.string.button_ok), null);
			networkDialog = builder.create();
			networkDialog.show();
		}
	}
	
	public static void confirm(Context context, String message, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener) {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setPositiveButton(context.getString(R.string.button_ok), okClickListener);
			builder.setNegativeButton(context.getString(R.string.button_cancel), cancelClickListener);
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	/**
	 * Single-button variant with no negative button, so closing it other than by the button never
	 * calls okClickListener.
	 */
	public static void confirm(Context context, String message, String btnPositive, DialogInterface.OnClickListener okClickListener) {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setPositiveButton(btnPositive, okClickListener);
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	
	public static void confirm(Context context, int messageId, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener) {
		confirm(context, context.getString(messageId), okClickListener, cancelClickListener);
	}
	
	
	public static void confirm(Context context, int messageId, int btnPositiveId, DialogInterface.OnClickListener okClickListener) {
		confirm(context, context.getString(messageId), context.getString(btnPositiveId), okClickListener);
	}
	
	public static void confirm(Context context, String message, String btnPositive, DialogInterface.OnClickListener btnPositiveClickListener, String btnNegative, DialogInterface.OnClickListener btnNegativeClickListener) {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setPositiveButton(btnPositive, btnPositiveClickListener);
			builder.setNegativeButton(btnNegative, btnNegativeClickListener);
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	public static void confirm(Context context, int messageId, int btnPositiveTextId, DialogInterface.OnClickListener btnPositiveClickListener, 
							int btnNegativeTextId,DialogInterface.OnClickListener btnNegativeClickListener) {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			// The builder's int overloads resolve messageId and the button text ids themselves.
			builder.setMessage(messageId);
			builder.setPositiveButton(btnPositiveTextId, btnPositiveClickListener);	
			builder.setNegativeButton(btnNegativeTextId, btnNegativeClickListener);
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	public static void confirm(Context context, int messageId, int btnPositiveTextId, DialogInterface.OnClickListener btnPositiveClickListener, 
							int btnNegativeTextId,DialogInterface.OnClickListener btnNegativeClickListener, boolean cancelable) {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(messageId);
			builder.setPositiveButton(btnPositiveTextId, btnPositiveClickListener);	
			builder.setNegativeButton(btnNegativeTextId, btnNegativeClickListener);
			customDialog = builder.create();
			// Cancelability is applied to the created dialog; onLoginClick passes true here, so
			// back still closes the server-error prompt without retrying or finishing.
			customDialog.setCancelable(cancelable);
			customDialog.show();
		}
	}
	
	/**
	 * Shows the simple spinner only if none is held; a held reference, even one no longer visible,
	 * suppresses a new one until closeProgressDialog clears it.
	 */
	public static void showProgressDialog(Context context, String message) {
		if (context != null) {
			if (simpleProgressDialog == null) {
				showSimpleProgressDialog(context);
			}
			
		}
	}
	
	public static void showWaitDialog(Context context, String msgWaiting) {
		if (context != null) {
			// When StringUtils.isEmpty reports msgWaiting empty, the please-wait text is used
			// instead.
			if (StringUtils.isEmpty(msgWaiting)) {
				showProgressDialog(context, context.getString(R.string.message_please_wait));
			} else {
				showProgressDialog(context, msgWaiting);
			}
			
		}
	}
	
	public static void showWaitDialog(Context context) {
		if (context != null) {
			showProgressDialog(context, context.getString(R.string.message_please_wait));
		}
	}
	
	public static void showRefreshDialog(Context context) {
		showProgressDialog(context, context.getString(R.string.message_refresh));
	}
	
	public static void closeProgressDialog() {
		if (simpleProgressDialog != null) {
			// Errors from cancel are ignored, and the field is cleared either way so the next show
			// builds a fresh spinner.
			try {
				simpleProgressDialog.cancel();
			} catch (Exception e) {
				
			}
			simpleProgressDialog = null;
		}
	}
	
	public static void closeGetLocationDialog() {
		if (simpleGettingLocationDialog != null) {
			try {
				// The field is cleared only if cancel returns normally; after an exception the old
				// reference stays.
				simpleGettingLocationDialog.cancel();
				simpleGettingLocationDialog = null;
			} catch (Exception e) {
				
			}
		}
	}
	
	public static void showSimpleProgressDialog(Context context) {
		// Replaces any held spinner, so at most one is referenced.
		if (simpleProgressDialog != null) {
			closeProgressDialog();
		}
		
		simpleProgressDialog = new Dialog(context);
		simpleProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		simpleProgressDialog.setContentView(R.layout.dialog_progress_simple);
		// Not cancelable, so the back key cannot dismiss it; closeProgressDialog removes it.
		simpleProgressDialog.setCancelable(false);
		simpleProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		simpleProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		simpleProgressDialog.show();
	}
	
	
	/**
	 * Acts only when the dialog is showing; a hidden one keeps its reference, unlike
	 * closeCustomDialogIfNotNull, which dismisses and clears whenever one is held.
	 */
	public static void closeCustomDialog() {
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
			customDialog = null;
		}
	}
	
	public static void closeCustomDialogIfNotNull() {
		if (customDialog != null) {
			customDialog.dismiss();
			customDialog = null;
		}
	}
	
	public static void closePopupDialog() {
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
			popupDialog = null;
		}
	}
	
	public static void closePopupDialogIfNotNull() {
		if (popupDialog != null) {
			popupDialog.dismiss();
			popupDialog = null;
		}
	}
	
	/**
	 * Covers only customDialog and popupDialog; progress, network and login dialogs are left open.
	 */
	public static void closeAllDialog() {
		closeCustomDialog();
		closePopupDialog();
	}
	public interface CallbackEvent {
		public void onCallBack();
	}
}
