/*
 * Defines the two credentials API calls use: signing an outgoing HTTP request, which may fail with
 * OAuth signpost exceptions, and producing the API token sent as a request parameter.
 */
package kr.co.welvolor.ucloud;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Signer
 * UCloud API 호출시 서명을 하는 인터페이스
 */
public interface Signer {
    public void sign(HttpUriRequest httpUriRequest) throws OAuthMessageSignerException, OAuthExpectationFailedException, OAuthCommunicationException;
    public String createUCloudApiToken() throws UCloudException;
}
