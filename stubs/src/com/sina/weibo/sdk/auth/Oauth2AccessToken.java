// Plain stand-in for the Weibo SDK's access token (a sign-in service; not rebuilt).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
