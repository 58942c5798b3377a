/*
 * Stand-in for the ksoap2 SOAP client library (org.ksoap2), written for this app: only what
 * AsyncHttpBase and SoapParserManager call.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER12 = 120;

	public int version;
	/** The first element of the answer's Body, set by HttpTransportSE.call. */
	public Object bodyIn;
	/** The request, written into the Body by HttpTransportSE.call. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
