// Plain stand-in for QQ Connect's session token (a sign-in service; not rebuilt).
package com.tencent.connect.auth;

public class QQToken {
}
