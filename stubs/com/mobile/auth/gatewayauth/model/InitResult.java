// Stand-in for Aliyun number auth com.mobile.auth.gatewayauth.model.InitResult (not served): the environment check's
// answer; the stand-in's check always finds one-key sign-in unavailable, so it carries nothing the app reads.
package com.mobile.auth.gatewayauth.model;

public class InitResult {
}
