/*
 * Static helpers for Android screens: blank checks and trimmed text reads for views, URL percent
 * encoding and decoding, email and username checks, MD5 hex hashing, "time ago" labels, address
 * joining and background image loading. The view readers and validators go through isEmpty and
 * getStringFromEditText, so null views or whitespace-only text become "" or false instead of an
 * exception. Both "time ago" methods turn a millisecond difference into minutes, then step up
 * through hours, days, weeks, months and years, and word each label with getPluralNouns. The only
 * shared state is TAG, used as a log prefix.
 */
package com.welsaza.threem.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaza.threem.config.ConstantConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
    private static String TAG = "StringUtility";

    /**
     * Check an edit text is empty or not
     * 
     * @param editText
     * @return boolean
     */
    public static boolean isEmpty(EditText editText) {

        // True for a null view, a null editable, or text that is only whitespace.
        return editText == null || editText.getEditableText() == null
                || editText.getEditableText().toString().trim().equalsIgnoreCase("");
    }

    /**
     * Check an string is empty or not
     * 
     * @param str
     * @return true if blank and other way
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.trim().equalsIgnoreCase(""));
    }

    /**
     * 
     * 
     * 
     * Get an string value of one edit text
     * 
     * @param editText
     * @return string
     */
    public static String getStringFromEditText(TextView editText) {
        // TextView overload; a variable typed as EditText picks the EditText overload below
        // instead.
        return editText == null ? "" : editText.getText().toString().trim();
    }

    /**
     * 
     * 
     * 
     * Get an string value of one edit text
     * 
     * @param editText
     * @return string
     */
    public static String getStringFromEditText(EditText editText) {
        return editText == null ? "" : editText.getEditableText().toString()
                .trim();
    }

    /**
     * 
     * 
     * 
     * Get an string value of one Button
     * 
     * @param btn
     * @return string
     */
    public static String getStringFromButton(Button btn) {
        return btn == null ? "" : btn.getText().toString().trim();
    }

    /**
     * convert a string which was encoded to UTF8 to original string
     * 
     * @param value
     * @return String
     */
    public static String decodeString(String value) {
        // Pad a truncated trailing percent escape so the decoder accepts it
        if (value.endsWith("%")) {
            // "abc%" becomes "abc%20", which URLDecoder accepts; a lone trailing '%' would
            // otherwise make it throw. value must not be null.
            value += "20";
        }

        final int len = value.length();
        // Pads a '%' followed by a single character, so "ab%4" becomes "ab%40". Values of length 2
        // or less are not padded, and the "%20" added above is not matched because its
        // second-to-last character is '2'.
        if (len > 2 && value.charAt(len - 2) == '%') {
            value += "0";
        }

        // Stays "" only if the UTF-8 charset is reported unsupported.
        String ret = "";

        try {
            ret = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SmartLog.log(TAG + " - decodeString", e.getMessage());
        }

        return ret;
    }

    /**
     * Encoding an string with UTF8 encoding
     * 
     * @param value
     * @return encoded String
     */
    public static String encodeString(String value) {
        String ret = value;

        try {
            // URLEncoder writes spaces as "+"; they become "%20". A literal plus is already
            // encoded as "%2B", so the replace only affects spaces. On failure the input is
            // returned unchanged.
            ret = URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            SmartLog.log(TAG + " - encodedString", e.getMessage());
        }

        return ret;
    }

    /**
     * Check string is valid email address
     * 
     * @param email
     * @return true if email is valid.
     */
    public final static boolean isValidEmail(String email) {

        // Blank input returns false without running the pattern. The String itself is matched
        // untrimmed, but the EditText overload trims it first.
        return isEmpty(email) ? false
                : Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Check the text of an edit text is valid email address
     * 
     * @param emailEdt
     * @return true if email is valid.
     */
    public final static boolean isValidEmail(EditText emailEdt) {
        String email = getStringFromEditText(emailEdt);
        return isValidEmail(email);
    }

    /**
     * Check string is valid user name
     * 
     * @param userName
     * @return true if user name is valid.
     */
    public final static boolean isValidUsername(String userName) {
        boolean isValid = false;

        // Both limits apply: length at most INT_MAX_USER_NAME and the pattern's 1 to 50
        // characters, so the lower of the two is the real maximum. Only letters, digits, '_' and
        // '.' pass.
        if (!isEmpty(userName)) {
            int charCount = userName.length();
            if (!userName.contains(" ") && charCount <= ConstantConfig.INT_MAX_USER_NAME) {
                Pattern pattern = Pattern.compile("^[A-Za-z0-9_\\.]{1,50}$");
                Matcher matcher = pattern.matcher(userName);
                isValid = matcher.matches();
            }
        }
        return isValid;
    }

    /**
     * Check the text of an edit text is valid user name
     * 
     * @param userNameEdt
     * @return true if user name is valid.
     */
    public final static boolean isValidUsername(EditText userNameEdt) {
        String userName = getStringFromEditText(userNameEdt);
        return isValidUsername(userName);
    }

    public final static String md5(String string) {
        // Blank or whitespace-only input hashes to "", not to the digest of the text.
        if (isEmpty(string)) {
            return "";
        }

        String hash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            digest.update(string.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255, so byte -1 gives "ff" and not
                // a sign-extended value.
                String h = Integer.toHexString(0xFF & messageDigest[i]);

                // Left-pads single digits so each byte is two hex characters: 0x0A gives "a", then
                // "0a". The result is always 32 characters.
                while (h.length() < 2) {
                    h = "0" + h;
                }

                hexString.append(h);
            }

            hash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e(TAG, e);
        }

        return hash;
    }

    public static String createMd5String(String str) {
        // Returns the same as md5, which does its own blank check.
        return isEmpty(str) ? "" : md5(str);
    }
    
    
    public static String getDurationTimeToNowFromTimeStamp(String timestamp, String strAppend) {
        String strReturn = "N/A";
        try {
            
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));

            // The timestamp is read in the device's default time zone. Null or badly formed input
            // throws, is caught below, and yields "N/A".
            Date dateOfTimeStamp = formatDate.parse(timestamp);
            // The current time is written as GMT wall-clock text and parsed back with the same
            // local-zone formatter, so both dates are compared as plain wall-clock times with the
            // timestamp taken as GMT.
            Date dateNow  = formatDate.parse(dateFormatGmt.format(new Date()));
            long differentTime = dateNow.getTime() - dateOfTimeStamp.getTime();
            // The cast truncates toward zero: 119999 ms gives 1.99, so 1 min, and -30000 ms gives
            // 0.
            long differentTimeInMins = (long) (differentTime / (double) (60 * 1000));
            if (differentTimeInMins <= 0) {
                strReturn = getPluralNouns("min", 0) + strAppend;
                // Zero or negative differences return the fixed text "Just now ", without
                // strAppend.
                strReturn = "Just now ";
            } else if (differentTimeInMins < 60) {
                strReturn = getPluralNouns("min", differentTimeInMins) + strAppend;
            } else {
                // Each unit is the previous one integer-divided, so fractions are dropped: 3000
                // min gives 50 hours, then 2 days, and the result is "2 days" plus strAppend.
                long differentTimeInHours = differentTimeInMins / 60;
                if (differentTimeInHours < 24) {
                    strReturn = getPluralNouns("hour", differentTimeInHours) + strAppend;
                } else {
                    long differentTimeInDays = differentTimeInHours / 24;
                    if (differentTimeInDays < 7) {
                        strReturn = getPluralNouns("day", differentTimeInDays) + strAppend;
                    } else {
                        long differentTimeInWeeks = differentTimeInDays / 7;
                        if (differentTimeInWeeks < 4) {
                            strReturn = getPluralNouns("week", differentTimeInWeeks) + strAppend;
                        } else {
                            // A month here is 4 weeks, so 10 weeks gives 2 months and a year is 48
                            // weeks.
                            long differentTimeInMonth = differentTimeInWeeks / 4;
                            if (differentTimeInMonth < 12) {
                                strReturn = getPluralNouns("month", differentTimeInMonth) + strAppend;
                            } else {
                                long differentTimeInYear = (differentTimeInMonth / 12);
                                // Ten years or more stays "N/A"
                                if (differentTimeInYear < 10) {
                                    strReturn = getPluralNouns("year", differentTimeInYear) + strAppend;
                                }

                            }
                        }
                    }
                }

            }

        } catch (Exception ex) {
            SmartLog.logError(TAG, ex);
        }
        return strReturn;
    }
    /**
     * Same ladder as the String overload, but timeStamp is epoch milliseconds compared directly
     * with the current system time, so no time zone applies.
     */
    public static String getDurationTimeToNowFromTimeStamp(long timeStamp, String strAppend) {
        String strReturn = "N/A";
        try {
            
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date dateOfTimeStamp = new Date(timeStamp);
            Date dateNow  = new Date();
            // A future timeStamp gives a negative difference and so the "Just now " result.
            long differentTime = dateNow.getTime() - dateOfTimeStamp.getTime();
            long differentTimeInMins = (long) (differentTime / (double) (60 * 1000));
            if (differentTimeInMins <= 0) {
                strReturn = getPluralNouns("min", 0) + strAppend;
                strReturn = "Just now ";
            } else if (differentTimeInMins < 60) {
                strReturn = getPluralNouns("min", differentTimeInMins) + strAppend;
            } else {
                long differentTimeInHours = differentTimeInMins / 60;
                if (differentTimeInHours < 24) {
                    strReturn = getPluralNouns("hour", differentTimeInHours) + strAppend;
                } else {
                    long differentTimeInDays = differentTimeInHours / 24;
                    if (differentTimeInDays < 7) {
                        strReturn = getPluralNouns("day", differentTimeInDays) + strAppend;
                    } else {
                        long differentTimeInWeeks = differentTimeInDays / 7;
                        if (differentTimeInWeeks < 4) {
                            strReturn = getPluralNouns("week", differentTimeInWeeks) + strAppend;
                        } else {
                            long differentTimeInMonth = differentTimeInWeeks / 4;
                            if (differentTimeInMonth < 12) {
                                strReturn = getPluralNouns("month", differentTimeInMonth) + strAppend;
                            } else {
                                long differentTimeInYear = (differentTimeInMonth / 12);
                                // Ten years or more stays "N/A"
                                if (differentTimeInYear < 10) {
                                    strReturn = getPluralNouns("year", differentTimeInYear) + strAppend;
                                }

                            }
                        }
                    }
                }

            }

        } catch (Exception ex) {
            SmartLog.logError(TAG, ex);
        }
        return strReturn;
    }
    
    public static String getPluralNouns(String strInput, long number){
        // Counts below 2 stay singular: 0 gives "0 min", 1 gives "1 hour", and 3 gives "3 days".
        if(number < 2){
            return number+" "+strInput;
        }else{
            return number+" "+strInput+"s";
        }
    }
    
    public static long convertTimeStampStringToLong(String strTimeStamp) {
        long returnLong = 0;
        try {
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
 
            // Parsed in the default time zone, so the same text yields different epoch
            // milliseconds on devices in different zones.
            Date dateOfTimeStamp = formatDate.parse(strTimeStamp);
            returnLong = dateOfTimeStamp.getTime();
        } catch (ParseException e) {
            SmartLog.e(e);
        }
        // A parse failure returns 0, the epoch, not an error.
        return returnLong;
    }
    
    public static String createFacebookAddress(String street, String city) {
		
		StringBuilder addressStr = new StringBuilder("");
		if (!isEmpty(street)) {
			addressStr.append(street);
		}
		
		if (!isEmpty(city)) {
			// Adds the ", " separator only when a street was already added. "Main St" and
			// "Springfield" give "Main St, Springfield", a blank street gives just the city, and
			// both blank give "".
			if (!isEmpty(addressStr.toString())) {
				addressStr.append(", " +city);
			} else {
				addressStr.append(city);
			}
		}		
		
		return addressStr.toString();
	}
    
    public static void getBitmapFromURL(final String urlString, final ImageView viewer) {
        // The download runs on a new thread for each call, so the caller returns at once. There is
        // no cancellation, and the view is updated even if it is no longer shown.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(urlString);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // BitmapFactory returns null for data it cannot decode, and that null is then
                    // set on the view.
                    final Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                    // Views may only be touched on the UI thread
                    viewer.post(new Runnable() {
                        public void run() {
                            viewer.setImageBitmap(myBitmap);
                        }
                    });
                } catch (IOException e) {
                    // Only I/O failures are caught and logged, and in that case the view is left
                    // unchanged.
                    SmartLog.e(e);
                }
            }
        }).start();
    }
    
}
