/*
 * Callbacks AsyncHttpBase calls before a SOAP request and with its outcome.
 */
package com.welsaza.threem.webservice.soap;

public interface AsyncHttpResponseListener
{
    public void before();

    public void after(int statusCode, Object responseData);
}
