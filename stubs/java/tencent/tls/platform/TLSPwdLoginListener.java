// Stand-in for the sign-in service SDK: outcome of a password sign-in.
package tencent.tls.platform;

public interface TLSPwdLoginListener {
    void OnPwdLoginSuccess(TLSUserInfo userInfo);

    void OnPwdLoginReaskImgcodeSuccess(byte[] picData);

    void OnPwdLoginNeedImgcode(byte[] picData, TLSErrInfo errInfo);

    void OnPwdLoginFail(TLSErrInfo errInfo);

    void OnPwdLoginTimeout(TLSErrInfo errInfo);
}
