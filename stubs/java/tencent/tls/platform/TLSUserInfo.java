// Stand-in for the sign-in service SDK: the account a sign-in returns.
package tencent.tls.platform;

public class TLSUserInfo {
    public int accountType;
    public String identifier;
}
